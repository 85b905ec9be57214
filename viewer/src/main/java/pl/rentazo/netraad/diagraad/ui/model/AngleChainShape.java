/*
 * A TracedShape whose only addition is copy. Each copy is a fresh AngleChainShape that starts at
 * the given point, so drawing with this template makes a new chain each time.
 */
package pl.rentazo.netraad.diagraad.ui.model;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.TracedShape;

/**
 * Chain of segments labelled with the angle at each joint.
 */
public final class AngleChainShape extends TracedShape {

    public AngleChainShape(final int x, final int y) {
        super(x, y);
    }

    @Override
    public Annotation copy(final int x, final int y, final ImageViewPanel panel) {
        return new AngleChainShape(x, y);
    }
}

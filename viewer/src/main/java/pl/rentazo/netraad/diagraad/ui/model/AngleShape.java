/*
 * A ClickShape that gains one point per addPoint call and closes itself once it holds three. copy
 * starts a new AngleShape at the given point.
 */
package pl.rentazo.netraad.diagraad.ui.model;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.ClickShape;

/**
 * Angle drawn as two segments; it is finished at its third vertex.
 */
public final class AngleShape extends ClickShape {

    public AngleShape(final int x, final int y, final ImageViewPanel panel) {
        super(x, y);
    }

    @Override
    public void addPoint(final int x, final int y) {
        super.addPoint(x, y);
        // The check runs after the point has been stored, so it is the third click that finishes
        // the shape.
        if (this.npoints == 3) {
            close();
        }
    }

    @Override
    public Annotation copy(final int x, final int y, final ImageViewPanel panel) {
        return new AngleShape(x, y, panel);
    }
}

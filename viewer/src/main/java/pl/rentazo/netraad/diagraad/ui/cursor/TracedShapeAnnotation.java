package pl.rentazo.netraad.diagraad.ui.cursor;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;

/**
 * Finished angle chain, labelled with the angle at each vertex.
 */
public final class TracedShapeAnnotation extends ClickShapeAnnotation {

	public TracedShapeAnnotation(final TracedShape shape, final ImageViewPanel context) {
		super(shape, context);
	}
}

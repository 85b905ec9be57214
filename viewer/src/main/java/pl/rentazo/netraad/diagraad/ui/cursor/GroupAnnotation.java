package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.geom.AffineTransform;

/**
 * Annotation that is grabbed by its body as a whole.
 */
public interface GroupAnnotation extends Annotation {

	boolean bodyHitTest(int x, int y, AffineTransform transform);
}

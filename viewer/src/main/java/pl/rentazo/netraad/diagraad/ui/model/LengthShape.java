/*
 * A line that is drawn green and labelled with its length. copy makes a zero-length line at the
 * click and records the panel, and setStyle can set that panel later. getText uses the panel's
 * pixel spacing when the image is ready, and paint draws the text beside the second end.
 */
package pl.rentazo.netraad.diagraad.ui.model;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.AffineTransform;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ImageViewState;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.RectHandle;

/**
 * Distance line labelled with its length, in mm when the view knows the pixel spacing, otherwise
 * in pixels. The label follows the line while it is drawn.
 */
public final class LengthShape extends RectHandle {

    private ImageViewPanel view;

    public LengthShape() {
        super(0, 0, 0, 0);
        setColor(Color.GREEN);
    }

    public String getText() {
        // Spacing X scales the x difference and spacing Y the y difference. For (0,0)-(30,40) with
        // spacing 0.5 the result is "25.0 mm". Without a ready view it is "50.0 px". The decimal
        // separator follows the default locale.
        double sx = 1, sy = 1;
        String unit = "px";
        if (this.view != null && this.view.isMagnificationReady() && this.view.getImage() != null) {
            final ImageViewState state = this.view.getViewState();
            sx = state.getPixelSpacingX();
            sy = state.getPixelSpacingY();
            unit = "mm";
        }
        final double dx = (this.x2 - this.x1) * sx, dy = (this.y2 - this.y1) * sy;
        return String.format("%.1f %s", Math.sqrt(dx * dx + dy * dy), unit);
    }

    @Override
    public void paint(final Graphics gr, final AffineTransform t) {
        super.paint(gr, t);
        // The label is anchored at the second end in screen space, 8 px right of it and 8 px above
        // it.
        final Point p = new Point((int) this.x2, (int) this.y2);
        t.transform(p, p);
        gr.setColor(Color.GREEN);
        gr.drawString(getText(), p.x + 8, p.y - 8);
    }

    @Override
    public Annotation copy(final int x, final int y, final ImageViewPanel parent) {
        final LengthShape copy = new LengthShape();
        copy.setLine(x, y, x, y);
        copy.view = parent;
        return copy;
    }

    @Override
    public void setStyle(final ImageViewPanel parent) {
        // This only stores the panel. A shape shows mm only once copy or setStyle has given it a
        // view.
        this.view = parent;
    }
}

/*
 * An arrow shape. RectHandle draws the shaft, then paint adds two head strokes at the first end.
 * copy starts a zero-length line at the click.
 */
package pl.rentazo.netraad.diagraad.ui.model;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.RectHandle;

/**
 * Arrow from the second end to the first, where the drawing started.
 */
public final class LineShape extends RectHandle {

    public LineShape(final int x1, final int y1, final int x2, final int y2) {
        super(x1, y1, x2, y2);
        setColor(java.awt.Color.GREEN);
    }

    @Override
    public void paint(final Graphics gr, final AffineTransform t) {
        super.paint(gr, t);
        // The head goes at the first end, which is the point where drawing began.
        final Point tip = new Point((int) this.x1, (int) this.y1);
        final Point tail = new Point((int) this.x2, (int) this.y2);
        t.transform(tip, tip);
        t.transform(tail, tail);
        // When both ends fall on the same screen pixel, no head is drawn.
        if (tip.equals(tail)) {
            return;
        }
        // Two 12 px strokes at 25 degrees either side of the shaft.
        final double a = Math.atan2(tail.y - tip.y, tail.x - tip.x);
        final Graphics2D g2 = (Graphics2D) gr;
        // The angle a points from tip to tail, so the strokes run back along the shaft. With the
        // tail to the right (a = 0), the strokes end at (tip.x + 10, tip.y ∓ 5) after truncation.
        for (final double side : new double[] {-0.44, 0.44}) {
            g2.drawLine(tip.x, tip.y, tip.x + (int) (12 * Math.cos(a + side)), tip.y + (int) (12 * Math.sin(a + side)));
        }
    }

    @Override
    public Annotation copy(final int x, final int y, final ImageViewPanel parent) {
        return new LineShape(x, y, x, y);
    }
}

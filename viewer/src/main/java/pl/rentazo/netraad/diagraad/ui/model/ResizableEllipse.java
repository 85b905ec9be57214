/*
 * An ellipse inscribed in the rectangle's current bounds. Containment, painting and perimeter all
 * build it fresh from x, y, width and height, so it follows any resizing. Handles are painted only
 * while the shape is active and not selected.
 */
package pl.rentazo.netraad.diagraad.ui.model;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.PointMarker;
import pl.rentazo.netraad.diagraad.ui.cursor.ResizableRectangle;

/**
 * Ellipse inscribed in a resizable rectangle; a pixel is inside when its centre is.
 */
public final class ResizableEllipse extends ResizableRectangle {

    public ResizableEllipse() {
        super();
    }

    public ResizableEllipse(final int x, final int y, final int width, final int height) {
        super(x, y, width, height);
    }

    private Ellipse2D ellipse() {
        return new Ellipse2D.Double(this.x, this.y, this.width, this.height);
    }

    @Override
    public boolean contains(final double px, final double py) {
        // The half-pixel shift tests the pixel centre. For bounds (0,0,4,4), pixel (0,0) has its
        // centre at (0.5,0.5), which is about 2.12 from (2,2), so it is outside. Pixel (1,1) is
        // inside.
        return ellipse().contains(px + 0.5, py + 0.5);
    }

    @Override
    public boolean containsPoint(final int px, final int py) {
        // Unlike contains, this tests the raw point, with no half-pixel shift.
        return ellipse().contains(px, py);
    }

    @Override
    public void paint(final Graphics graphics, final AffineTransform transform) {
        final Graphics2D g2 = (Graphics2D) graphics;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // A selected shape's stroke scales with the scale field. Otherwise the stroke is a fixed 2
        // px.
        g2.setStroke(new BasicStroke(this.selected ? (float) (2.0 * this.scale) : 2f));
        g2.setColor(this.selected || this.isActive() ? Color.WHITE : Color.GREEN);
        g2.draw(transform.createTransformedShape(ellipse()));
        if (!this.selected && this.isActive()) {
            for (final PointMarker handle : this.handles) {
                handle.paint(graphics, transform);
            }
        }
    }

    @Override
    public double getPerimeter() {
        // Ramanujan's approximation.
        final double a = this.width / 2.0, b = this.height / 2.0;
        // For a circle (a = b = r) this gives π(6r − 4r) = 2πr exactly, so width 4 gives 4π ≈
        // 12.57.
        return Math.PI * (3 * (a + b) - Math.sqrt((3 * a + b) * (a + 3 * b)));
    }

    @Override
    public Annotation copy(final int px, final int py, final ImageViewPanel context) {
        // The copy starts as a 1x1 ellipse at the click.
        return new ResizableEllipse(px, py, 1, 1);
    }
}

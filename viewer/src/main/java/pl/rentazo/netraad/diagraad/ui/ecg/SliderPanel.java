/*
 * Paints the curve values from a QueryUtils as a green line inside a dark grey frame, with a light
 * grey bar marking the current frame position. Nothing beyond the superclass painting happens
 * until setQueryUtils supplies a non-null source. setPosition stores a frame index and repaints.
 * Each paint recomputes the per-sample width field, then uses it with the frame count to place the
 * marker on the curve.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;

/**
 * Slider-like component drawing a signal curve with a position marker.
 */
public final class SliderPanel extends JComponent {

    private QueryUtils queryUtils;
    private double position;
    private double sampleWidth;

    @Override
    protected final void paintComponent(final Graphics graphics) {
        super.paintComponent(graphics);
        final Graphics2D g2 = (Graphics2D) graphics;
        if (queryUtils != null) {
            final java.awt.Rectangle rectangle = new java.awt.Rectangle(0, 0, getWidth(), getHeight());
            // The drawn width comes from the point count, not the component width: 1000 points
            // give a frame 250 pixels wide.
            rectangle.width = (int) (queryUtils.getNumberOfPoints() * 0.25);

            graphics.setColor(Color.DARK_GRAY);
            graphics.drawRect(rectangle.x, rectangle.y, rectangle.width - 1, rectangle.height - 1);
            final SliderPanel panel = this;
            final Point2D.Double[] points = new Point2D.Double[panel.queryUtils.getNumberOfPoints()];
            final double[] values = panel.queryUtils.getCurveData();
            double min = Double.MAX_VALUE;
            // Starts from -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive
            // value. With no values, min stays above max, so the vertical scale becomes zero.
            double max = -Double.MAX_VALUE;
            double currentValue;
            for (final double value : values) {
                currentValue = value;
                if (currentValue < min) {
                    min = currentValue;
                }
                if (currentValue > max) {
                    max = currentValue;
                }
            }

            panel.sampleWidth = ((double) rectangle.width - rectangle.x) / points.length;
            // A flat signal, where max equals min, gives zero scale so every point sits on one
            // line instead of dividing by zero.
            final double sampleHeight = max > min ? ((double) rectangle.height - rectangle.y - 5) / (max - min) : 0.0;

            for (int i = 0; i < points.length; i++) {
                // Y is inverted so larger values go up: at height 100, min lands at y 97 and max
                // at y 2.
                points[i] = new Point2D.Double(i * panel.sampleWidth, (values[i] - min) * -sampleHeight + rectangle.height - 3.0);
            }
            final Point2D.Double[] pathPoints = points;
            g2.setColor(Color.GREEN);
            g2.setRenderingHint(
                    RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2.setRenderingHint(
                    RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);
            // One segment is drawn per neighbouring pair, so values must hold at least
            // getNumberOfPoints() entries.
            for (int i = 0; i < queryUtils.getNumberOfPoints() - 1; i++) {
                g2.draw(new java.awt.geom.Line2D.Double(pathPoints[i], pathPoints[i + 1]));
            }

            final SliderPanel panel1 = this;
            final int frameCount = queryUtils.getFrameCount();
            final int rows = panel1.queryUtils.getNumberOfPoints();
            // marker x coordinate derived from the frame position, without altering the stored position
            final double markerX = 1.0 * panel1.position / frameCount * rows * panel1.sampleWidth;
            g2.setColor(Color.LIGHT_GRAY);

            // A marker past the right edge of the frame is not drawn.
            if (markerX <= rectangle.width - 1) {
                g2.fillRect((int) markerX, rectangle.y + 1, 2, rectangle.height - 2);
            }
        }
    }

    public final void setQueryUtils(final QueryUtils queryUtils) {
        this.queryUtils = queryUtils;
    }

    public final void setPosition(final int position) {
        this.position = position;
        repaint();
    }

}

/*
 * Lets the user drag the pair of vertical measurement cursors held by a GraphPanel's model
 * sideways across the plot. mousePressed takes a pixel snapshot of both cursors and arms a drag
 * only when the press lands strictly inside the box they span. mouseDragged then calls
 * moveHandles, which shifts that snapshot by the horizontal distance from the press point, clamps
 * it to the plot area and stores the result on the model as new cursors. mouseReleased disarms the
 * drag and repaints. Every position is measured from the press snapshot, so a press must come
 * before the drags it governs.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.event.MouseInputAdapter;

import pl.rentazo.netraad.diagraad.ecg.EcgPainter;
import pl.rentazo.netraad.diagraad.ecg.WaveformPainter;
import pl.rentazo.netraad.diagraad.measure.PointPair;

/**
 * Mouse handler that drags the marker handles of a GraphPanel.
 */
public final class GraphDragHandler extends MouseInputAdapter {

    /**
     * Pixel corners rebuilt by each moveHandles call: leftTop and leftBottom become the first
     * cursor's two points, and rightTop and rightBottom become the second cursor's.
     */
    private Point leftTop;
    private Point leftBottom;
    private Point rightTop;
    private Point rightBottom;
    /**
     * Cursor coordinates captured at press time: the start fields hold the first cursor and the
     * end fields hold the second, with Left naming each cursor's first point and Right its second.
     */
    private int startLeftX;
    private int startLeftY;
    private int startRightX;
    private int startRightY;
    private int endLeftX;
    private int endLeftY;
    private int endRightX;
    private int endRightY;
    private GraphPanel panel;
    /**
     * Press position and latest drag position; their x difference is the shift applied to every
     * handle.
     */
    private Point pressPoint;
    private Point dragPoint;

    /**
     * Set only by a press inside the cursor box and cleared on release; drag and release events
     * are ignored while it is false.
     */
    private boolean dragging;

    public GraphDragHandler(GraphPanel p) {
        panel = p;
    }

    @Override
    public final void mousePressed(MouseEvent arg0) {
        leftTop = leftBottom = null;
        pressPoint = arg0.getPoint();
        if (this.panel.model == null || this.panel.model.getFirstCursor() == null) {
            return;
        }
        startLeftX = (int) this.panel.model.getFirstCursor().getFirst().getX();
        startLeftY = (int) this.panel.model.getFirstCursor().getFirst().getY();
        startRightX = (int) this.panel.model.getFirstCursor().getSecond().getX();
        startRightY = (int) this.panel.model.getFirstCursor().getSecond().getY();
        endLeftX = (int) this.panel.model.getSecondCursor().getFirst().getX();
        endLeftY = (int) this.panel.model.getSecondCursor().getFirst().getY();
        endRightX = (int) this.panel.model.getSecondCursor().getSecond().getX();
        endRightY = (int) this.panel.model.getSecondCursor().getSecond().getY();
        // Hit test: the press must lie strictly between the two cursors' first x values and
        // strictly between the first cursor's two y values. With cursors at x 100 and 140, a press
        // at x 120 qualifies but a press at x 100 does not.
        if (pressPoint.x <= startLeftX || pressPoint.x >= endLeftX) {
            return;
        }
        if (pressPoint.y <= startLeftY || pressPoint.y >= startRightY) {
            return;
        }
        if (panel.model != null) {
            dragging = true;
        }
    }

    @Override
    public final void mouseDragged(MouseEvent arg0) {
        if (panel.model == null || !dragging) {
            return;
        }

        Graphics2D g2 = (Graphics2D) panel.getGraphics();
        g2.setXORMode(Color.WHITE);

        // moveHandles runs once with the previous drag point and again with the new one; both
        // start from the press snapshot, so the last call decides where the cursors end up.
        if (dragPoint != null) {
            moveHandles();
        }

        dragPoint = arg0.getPoint();
        moveHandles();
        g2.dispose();
    }

    @Override
    public final void mouseReleased(MouseEvent arg0) {
        if (panel.model == null || !dragging) {
            return;
        }

        // Clearing both points makes any moveHandles call return at once until the next press
        // supplies them.
        dragPoint = pressPoint = null;
        dragging = false;
        panel.repaint();
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
    }

    private void moveHandles() {
        if (pressPoint == null || dragPoint == null) {
            return;
        }
        // Only horizontal motion counts: each handle keeps its snapshot y and moves by the same x
        // offset, so the gap between the cursors is kept unless a clamp below changes it.
        int offsetX = dragPoint.x - pressPoint.x;
        leftTop = new Point(startLeftX + offsetX, startLeftY);
        leftBottom = new Point(startRightX + offsetX, startRightY);
        rightTop = new Point(endLeftX + offsetX, endLeftY);
        rightBottom = new Point(endRightX + offsetX, endRightY);

        // baseStep is the cursor gap forced when a clamp applies. It is pixelStep times the scale
        // factor divided by 40, so 80 doubles it, 10 quarters it, and 60 (through the general
        // branch) multiplies it by 1.5.
        double baseStep = WaveformPainter.pixelStep;
        WaveformPainter sine = this.panel.model;
        final double scale;
        if ((scale = WaveformPainter.getScaleFactor()) == 80) {
            baseStep *= 2;
        } else if (scale == 40) {
            // keep as is
        } else if (scale == 20) {
            baseStep /= 2;
        } else if (scale == 10) {
            baseStep /= 4;
        } else {
            baseStep *= scale / 40;
        }

        // When the step is as wide as the plot, nothing is stored and the drag has no effect.
        if (baseStep >= WaveformPainter.maxWidth) {
            return;
        }
        // A left cursor reaching the left margin is pinned there and the right cursor is placed
        // one baseStep further on. A right cursor reaching maxWidth is pinned there and the left
        // cursor is placed one baseStep back. For example, with a margin of 30 and a baseStep of
        // 40, the cursors end at 30 and 70.
        if (leftTop.x <= WaveformPainter.leftMargin) {
            leftTop.x = WaveformPainter.leftMargin;
            leftBottom.x = WaveformPainter.leftMargin;
            rightTop.x = (int) (WaveformPainter.leftMargin + baseStep);
            rightBottom.x = (int) (WaveformPainter.leftMargin + baseStep);
        } else if (rightBottom.getX() >= WaveformPainter.maxWidth) {
            rightTop.x = WaveformPainter.maxWidth;
            rightBottom.x = WaveformPainter.maxWidth;
            leftTop.x = (int) (rightTop.x - baseStep);
            leftBottom.x = (int) (rightBottom.x - baseStep);
        }
        // Cursors are stored on the model in the coordinates returned by unscaleX and unscaleY,
        // not in pixels.
        PointPair firstLeadMarker;
        firstLeadMarker = new PointPair();
        firstLeadMarker.setFirst(toDataPoint(leftTop));
        firstLeadMarker.setSecond(toDataPoint(leftBottom));
        PointPair secondLeadMarker;
        secondLeadMarker = new PointPair();
        secondLeadMarker.setFirst(toDataPoint(rightTop));
        secondLeadMarker.setSecond(toDataPoint(rightBottom));
        panel.model.setFirstCursor(firstLeadMarker);
        panel.model.setSecondCursor(secondLeadMarker);

        // create a time marker at this point.
        EcgPainter.referencePoint = panel.model.createTimeMarker(leftTop.x - WaveformPainter.leftMargin);

        // The left cursor's pixel offset from the margin is multiplied by the factor
        // millisToPixels gives for channel value 0, then truncated. An offset of 50 with a factor
        // of 2.0 reports position 100 to the panel's listener, which setListener must have
        // supplied.
        double timeMarker = panel.model.millisToPixels(panel.model.getChannelValue(0));
        int indexMarker = (int) ((leftTop.x - WaveformPainter.leftMargin) * timeMarker);
        panel.listener.onProgress(indexMarker);
        panel.repaint();
    }

    /**
     * A null pixel maps to the data origin (0, 0).
     */
    private Point2D toDataPoint(Point2D pixel) {
        if (pixel != null) {
            double dataX = panel.model.unscaleX(pixel.getX());
            double dataY = panel.model.unscaleY(pixel.getY());
            return new Point2D.Double(dataX, dataY);
        }
        return new Point2D.Double(0, 0);
    }

}

/*
 * Routes mouse moves and left-button releases on a RepresentativePanel to that panel's
 * SelectionTool and hover state, sharing state with the panel through its package-private fields.
 * On each move it makes sure a tool exists, makes it the active tool and passes it the pointer in
 * data coordinates. When a renderer is attached, the move also refreshes the hover point and the
 * time, distance and potential samples that the panel's paint turns into a tooltip. On release, in
 * the drawing modes other than point and interval, it hands the pointer to the active tool and
 * restores the default cursor. Presses and drags do nothing.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import pl.rentazo.netraad.diagraad.ecg.RepresentativePainter;
import pl.rentazo.netraad.diagraad.ui.tool.SelectionTool;

/**
 * User interaction handler
 */
public final class RepresentativeMouseHandler extends MouseInputAdapter
{
    /**
     * The panel that created this handler; it is also the panel whose hover and tool fields the
     * handler writes.
     */
    private RepresentativePanel panel;
    
    public RepresentativeMouseHandler(final RepresentativePanel panel) {
        super();
        this.panel = panel;
    }
    
    @Override
    public final void mousePressed(final MouseEvent mouseEvent) {
    }
    
    @Override
    public final void mouseMoved(final MouseEvent mouseEvent) {
        // The cast assumes the handler is registered only on RepresentativePanel instances, as the
        // panel's constructor does.
        this.panel.sourcePanel = (RepresentativePanel)mouseEvent.getSource();
        // The tool is created on the first move and stored on the handler's panel, so later moves
        // reuse it.
        if (this.panel.sourcePanel.getPendingTool() == null) {
            final SelectionTool pendingTool;
            (pendingTool = new SelectionTool()).setCanvas(this.panel);
            this.panel.pendingTool = pendingTool;
            this.panel.pendingTool.setCanvas(this.panel.sourcePanel);
        }
        // On every move, whatever the previous active tool had selected is cleared before the
        // pending tool takes its place.
        if (this.panel.activeTool != null) {
            this.panel.activeTool.clearSelection();
        }
        this.panel.activeTool = this.panel.sourcePanel.getPendingTool();
        // Outside tracking mode the tool only gets a press at the truncated data coordinates; in
        // tracking mode the panel is first flagged to build its tooltip from the selection, and
        // the tool also selects the item nearest the pointer.
        if (!"tracking".equals(this.panel.mode)) {
            final Point2D dataPoint = this.panel.toDataPoint(mouseEvent.getPoint());
            if (this.panel.activeTool != null) {
                this.panel.activeTool.onPress((int)dataPoint.getX(), (int)dataPoint.getY());
            }
        }
        else {
            final Point2D dataPoint2 = this.panel.toDataPoint(mouseEvent.getPoint());
            if (this.panel.activeTool != null) {
                this.panel.sourcePanel.requestRepaint(true);
                this.panel.activeTool.onPress((int)dataPoint2.getX(), (int)dataPoint2.getY());
                this.panel.activeTool.selectNearest((double)(int)dataPoint2.getX(), (double)(int)dataPoint2.getY());
            }
        }
        if (this.panel.renderer != null) {
            final Graphics2D hoverGraphics = (Graphics2D)this.panel.getGraphics();
            hoverGraphics.setXORMode(Color.WHITE);
            hoverGraphics.dispose();
            final Point point = mouseEvent.getPoint();
            if (this.panel.hoverPoint == null) {
                this.panel.hoverPoint = point;
            }
            else if (point.x >= this.panel.hoverPoint.x + 0 || point.x <= this.panel.hoverPoint.x - 0) {
                this.panel.hoverPoint = point;
                // Pixel offset past the left margin of 20 scaled by zoom, e.g. x = 100 at zoom 3
                // gives 100 - 60 = 40; at zero or less all three samples become null and paint
                // shows no sample tooltip.
                final int n2 = (int)(mouseEvent.getPoint().getX() - 20.0f * this.panel.getZoom());
                if (n2 > 0) {
                    this.panel.timeSample = this.panel.renderer.getTimeMarker(n2);
                    this.panel.distanceSample = RepresentativePainter.scaleValue(this.panel.timeSample);
                    this.panel.potentialSample = this.panel.renderer.getSamplePoint(this.panel.channelIndex, n2);
                }
                else {
                    this.panel.timeSample = null;
                    this.panel.distanceSample = null;
                    this.panel.potentialSample = null;
                }
                this.panel.mousePoint = mouseEvent.getPoint();
            }
            // Flips infoPending; paint clears it once used, so a single move between paints leaves
            // it set and the tooltip is drawn.
            this.panel.sourcePanel.toggleInfo();
            // A null cursor makes the panel show its parent's cursor.
            this.panel.setCursor(null);
        }
        this.panel.repaint();
    }
    
    @Override
    public final void mouseDragged(final MouseEvent mouseEvent) {
    }
    
    @Override
    public final void mouseReleased(final MouseEvent mouseEvent) {
        // Only left-button releases on an RepresentativePanel are handled.
        if (!(mouseEvent.getSource() instanceof RepresentativePanel) || !SwingUtilities.isLeftMouseButton(mouseEvent)) {
            return;
        }
        Point point;
        if (false && ("point".equals(this.panel.mode) || "interval".equals(this.panel.mode))) {
            point = this.panel.markerPoint;
        }
        else {
            point = mouseEvent.getPoint();
        }
        // Releases left of the 20-pixel margin are moved to x = 21.
        if (point.getX() < 20.0) {
            point.x = 21;
        }
        if ("point".equals(this.panel.mode) || "interval".equals(this.panel.mode) || "segment".equals(this.panel.mode) || "tracking".equals(this.panel.mode) || "line".equals(this.panel.mode) || "block".equals(this.panel.mode) || "iso_line".equals(this.panel.mode)) {
            // In point and interval modes the method ends here, so the cursor reset and repaint
            // below are skipped as well.
            if (("point".equals(this.panel.mode) || "interval".equals(this.panel.mode)) && !false) {
                return;
            }
            if (this.panel.activeTool != null) {
                // Release coordinates reach the tool in panel pixels.
                this.panel.activeTool.onRelease((int)point.getX(), (int)point.getY());
            }
        }
        this.panel.setCursor(RepresentativePanel.defaultCursor);
        this.panel.revalidate();
        this.panel.repaint();
    }
}

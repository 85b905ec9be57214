/*
 * Lets the user drag out a rectangle and zooms the view to it on release. onStartDraw records the
 * first corner, and each onDrag redraws a red zoomROI region from that corner to the pointer.
 * onRelease removes the region, orders the corners and calls zoomToRegion.
 */
package pl.rentazo.netraad.diagraad.ui.tool;

import java.awt.Color;
import java.util.Vector;

import pl.rentazo.netraad.diagraad.ui.region.Region;

public final class ZoomTool extends AbstractTool {

    // when zooming we render the zoom ROI onscreen
    private Vector<Region> roi = new Vector<>();

    private Integer startX;
    private Integer endX;
    private Integer startY;
    private Integer endY;
    private Integer roiWidth;
    private Integer roiHeight;

    /**
     * Set by onStartDraw and cleared only at the end of onRelease; onDrag and onRelease do nothing
     * while it is false.
     */
    private boolean dragging = false;

    @Override
    public final boolean onStartDraw(final int x, final int y) {
        this.dragging = true;
        // marks the first corner
        this.startX = x;
        this.startY = y;
        return true;
    }

    @Override
    public final boolean onDrag(final int x, final int y) {
        if (this.dragging) {
            this.roi.clear();
            // draw zoom ROI
            this.endX = x;
            this.endY = y;
            // Width and height are signed here, so dragging left or up gives negative values until
            // onRelease orders the corners.
            this.roiWidth = this.endX - this.startX;
            this.roiHeight = this.endY - this.startY;

            final Region r = new Region(this.startX, this.startY, this.roiWidth, this.roiHeight);
            r.setLabel("zoomROI");
            r.setColor(Color.RED);
            this.roi.add(r);
            this.view.setRois(this.roi);
        }
        return true;
    }

    @Override
    public final void onRelease(final int x, final int y) {
        if (this.dragging) {
            this.roi.clear();
            this.view.setRois(this.roi);
            this.endX = x;
            this.endY = y;
            // set correct ROI
            if (this.endX < this.startX) {
                this.roiWidth = this.startX - this.endX;
                final int _w = this.startX;
                this.startX = this.endX;
                this.endX = _w;
            } else {
                this.roiWidth = this.endX - this.startX;
            }
            if (this.endY < this.startY) {
                this.roiHeight = this.startY - this.endY;
                final int _h = this.startY;
                this.startY = this.endY;
                this.endY = _h;
            } else {
                this.roiHeight = this.endY - this.startY;
            }
            // The corners were ordered above so that start is top-left: a start of (200,150)
            // released at (50,100) gives width 150, height 50 and zoomToRegion(50,100,200,150).
            this.view.zoomToRegion(this.startX, this.startY, this.endX, this.endY);
            this.dragging = false;
        }
    }
}

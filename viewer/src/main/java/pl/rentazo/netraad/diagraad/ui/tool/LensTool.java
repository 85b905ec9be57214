/*
 * Shows a green square lens outline, labelled with the zoom factor, centred on the pointer while
 * it is pressed and dragged, and removes it on release. The square's side shrinks as the zoom or
 * the view's scale grows. setZoom changes the factor used from the next update on.
 */
package pl.rentazo.netraad.diagraad.ui.tool;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Vector;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.region.Region;

public final class LensTool extends AbstractTool {

    private Vector<Region> shapes = new Vector<>();
    /**
     * Static, so every LensTool instance shares the lens size.
     */
    public static int lensWidth = 300;
    public static int lensHeight = 300;
    private float zoom = 4.0f;

    @Override
    public final boolean onStartDraw(final int x, final int y) {
        this.view.setCursor(ImageViewPanel.INVISIBLE_CURSOR);
        this.updateLens(x, y);
        return true;
    }

    @Override
    public final void onRelease(final int x, final int y) {
        this.view.setRois(null);
    }

    private void updateLens(final int x, final int y) {
        final double scaleX = this.view.getScaleX2();

        // The larger of the two sizes sets the square side: at 300, zoom 4 and scale 1 the side is
        // 75, and the corner sits 37 px up and left of the pointer.
        final int h = (int) (lensHeight / this.zoom / scaleX);
        final int w = (int) (lensWidth / this.zoom / scaleX);
        final int side = Math.max(w, h);
        final int x1 = x - (side / 2);
        final int y1 = y - (side / 2);

        this.shapes.clear();
        final Region rect = new Region(x1, y1, side, side);
        rect.setColor(Color.GREEN);
        rect.setLabel("lens");
        rect.setUserData(String.format("%.1fx", this.zoom));
        this.shapes.add(rect);
        this.view.setRois(new Vector<>(this.shapes));
    }

    @Override
    public final boolean onDrag(final int x, final int y) {
        this.updateLens(x, y);
        return true;
    }

    @Override
    public final void onDoubleClick(final MouseEvent e) {
    }

    public final void setZoom(final float z) {
        float zoom = z;
        // Clamps to 0.5–10: 20 becomes 10 and 0.1 becomes 0.5.
        if (zoom <= 0.5f) {
            zoom = 0.5f;
        }
        if (zoom > 10f) {
            zoom = 10f;
        }
        this.zoom = zoom;
    }

    public final float getZoom() {
        return this.zoom;
    }

}

/*
 * Menu action that calls zoomToOriginalSize on the active image panel, a different call from the
 * zoomToTrueSize used by ActualSizeListener.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PixelToPixelListener implements ActionListener {

    private ZoomMenuCustomizer customizer;

    PixelToPixelListener(ZoomMenuCustomizer zoomMenuCustomizer) {
        this.customizer = zoomMenuCustomizer;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        ImageViewPanel panel = this.customizer.viewer.getActiveImagePanel();
        // With no active panel the click is ignored.
        if (panel != null) {
            panel.zoomToOriginalSize();
        }
    }
}

/*
 * Menu action that zooms the active image panel to factor 4.0 relative to the original image.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FourHundredPercentListener implements ActionListener {

    private ZoomMenuCustomizer customizer;

    FourHundredPercentListener(ZoomMenuCustomizer zoomMenuCustomizer) {
        this.customizer = zoomMenuCustomizer;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        ImageViewPanel panel = this.customizer.viewer.getActiveImagePanel();
        // A null panel means nothing is active, so the click is ignored.
        if (panel != null) {
            panel.zoomRelativeToOriginal(4.0);
        }
    }
}

/*
 * Opens the image info dialog for the active image panel, seeded with that panel and its current
 * scale. The dialog is created once and kept on the viewer, so later clicks reuse it.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pl.rentazo.netraad.diagraad.ui.dialogs.ImageInfoDialog;

@SuppressWarnings("serial")
final class CustomZoomAction extends AbstractAction {

    private ZoomMenuCustomizer customizer;

    CustomZoomAction(ZoomMenuCustomizer zoomMenuCustomizer, String label) {
        super(label);
        this.customizer = zoomMenuCustomizer;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // The dialog is stored on the viewer, so every action built on the same viewer shares the
        // instance made here.
        if (this.customizer.viewer.imageInfoDialog == null) {
            this.customizer.viewer.imageInfoDialog = new ImageInfoDialog(this.customizer.viewer);
        }
        // An active group and an active panel are both required; otherwise the click only creates
        // the dialog.
        if (this.customizer.viewer.activeImageGroup != null && this.customizer.viewer.activeImagePanel != null) {
            this.customizer.viewer.imageInfoDialog.setImagePanel(this.customizer.viewer.activeImagePanel);
            this.customizer.viewer.imageInfoDialog
                .setScale(this.customizer.viewer.getActiveImagePanel().getScaleX2());
            this.customizer.viewer.imageInfoDialog.setVisible(true);
        }
    }
}

/*
 * When the parent window is closing, frees the panel's native VTK image together with its point
 * data.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PanelCloseListener extends WindowAdapter {

    private VolumeViewPanel panel;

    PanelCloseListener(VolumeViewPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void windowClosing(WindowEvent wev) {
        if (panel.image != null) {
            panel.image.GetPointData().Delete();
            panel.image.Delete();
            // Clearing the field makes release and any later closing event skip the deleted image.
            panel.image = null;
        }

        super.windowClosing(wev);
    }
}

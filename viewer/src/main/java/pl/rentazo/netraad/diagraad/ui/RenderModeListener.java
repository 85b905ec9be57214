/*
 * Applies the render mode chosen from the VR, MIP and MinIP menu items to the volume view.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import pl.rentazo.netraad.diagraad.ui.tools3d.RenderMode;

final class RenderModeListener implements ItemListener {

    private DicomViewerFrame viewer;

    RenderModeListener(DicomViewerFrame viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        ItemSelectable selected = e.getItemSelectable();
        int stateChange = e.getStateChange();
        // Deselection events are ignored; only the newly selected item sets the mode, and an item
        // that matches none of the three falls back to VR.
        if (stateChange == ItemEvent.SELECTED) {
            RenderMode mode = RenderMode.VR;
            if (selected.equals(viewer.vrItem)) {
                mode = RenderMode.VR;
            } else if (selected.equals(viewer.mipItem)) {
                mode = RenderMode.MIP;
            } else if (selected.equals(viewer.minIpItem)) {
                mode = RenderMode.MinIP;
            }

            // The mode is pushed only while a volume view exists and the VR tool button is
            // selected; otherwise the choice is not stored anywhere here.
            if (viewer.volumeView != null) {
                if (viewer.vrButton.isButtonSelected()) {
                    viewer.volumeView.setViewMode(mode);
                }
            }
        }
    }
}

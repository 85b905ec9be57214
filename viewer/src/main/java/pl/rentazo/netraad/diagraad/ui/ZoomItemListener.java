/*
 * Handles the zoom menu: two items choose between manual zoom and region zoom as the zoom tool,
 * and four items set the lens magnification.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ZoomItemListener implements ItemListener {

    private DicomViewerFrame viewer;

    ZoomItemListener(DicomViewerFrame viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        ItemSelectable selected = e.getItemSelectable();
        
        if (selected.equals(this.viewer.manualZoomItem)) {
            // The choice is recorded even when the zoom button is not selected; it becomes the
            // active tool and is announced only while that button is selected.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                this.viewer.activeZoomTool = "zoomImage";
                if (this.viewer.zoomButton.isButtonSelected()) {
                    this.viewer.activeTool = this.viewer.activeZoomTool;
                    DicomViewerFrame.fireZoomChange(this.viewer,
                                    "leftMouseKeyActionChangeProperty", null, "zoomImage");
                }
            }
        } else if (selected.equals(this.viewer.roiZoomItem)) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                this.viewer.activeZoomTool = "zoomImageRoi";
                if (this.viewer.zoomButton.isButtonSelected()) {
                    this.viewer.activeTool = this.viewer.activeZoomTool;
                    // Region zoom also installs the shared zoomTool as the current tool before the
                    // change is fired.
                    this.viewer.currentTool = this.viewer.zoomTool;
                    DicomViewerFrame.useTool(this.viewer, this.viewer.currentTool);
                    DicomViewerFrame.fireZoomChange(this.viewer,
                                    "leftMouseKeyActionChangeProperty",
                                    null, "zoomImageRoi");
                }
            }
        } else if (selected.equals(this.viewer.twoHundredLevelItem)) {
            // No state check is made, so the lens levels react to deselection events as well; the
            // factors are 2, 4, 6 and 8.
            this.viewer.lensTool.setZoom(2.0f);
        } else if (selected.equals(this.viewer.fourHundredLevelItem)) {
            this.viewer.lensTool.setZoom(4.0f);
        } else if (selected.equals(this.viewer.sixHundredLevelItem)) {
            this.viewer.lensTool.setZoom(6.0f);
        } else if (selected.equals(this.viewer.eightHundredLevelItem)) {
            this.viewer.lensTool.setZoom(8.0f);
        }
    }
}

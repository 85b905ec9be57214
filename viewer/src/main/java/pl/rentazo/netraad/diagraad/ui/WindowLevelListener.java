/*
 * Reacts to the grey-scale menu items of the active image panel, switching between window/level
 * with a linear or sigmoid LUT, a region-based window/level tool, and named presets. Items are
 * matched against the active panel's own menu items. After the matching branch, the chosen tool
 * name becomes the active tool only when the window/level button is selected, and the frame always
 * repaints.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JRadioButtonMenuItem;

import pl.rentazo.netraad.diagraad.ui.cursor.ResizableRectangle;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.tool.RegionWindowLevelTool;

final class WindowLevelListener implements ItemListener {

    private DicomViewerFrame viewer;

    WindowLevelListener(DicomViewerFrame viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        ItemSelectable selected = e.getItemSelectable();
        if (selected == this.viewer.activeImagePanel.getWindowItem()) {
            this.viewer.activeWindowLevelTool = "windowLevel";
            // The tool name is set on both selection and deselection, but the LUT changes only
            // when the item becomes selected.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                this.viewer.menu.setText(Messages.dicom_lut);
                this.viewer.activeImagePanel.getImage().setApplyVoi(true);
                DicomViewerFrame.setLutFunction(this.viewer.activeImagePanel.getViewer(), "LINEAR");
                DicomViewerFrame.setSmoothing(this.viewer.activeImagePanel.getViewer(), false);
            }
        } else if (selected == this.viewer.activeImagePanel.getFitItem()) {
            // Same as the window item, but with a sigmoid LUT curve.
            this.viewer.activeWindowLevelTool = "windowLevel";
            if (e.getStateChange() == ItemEvent.SELECTED) {
                this.viewer.menu.setText(Messages.dicom_lut);
                this.viewer.activeImagePanel.getImage().setApplyVoi(true);
                DicomViewerFrame.setLutFunction(this.viewer.activeImagePanel.getViewer(), "SIGMOID");
                DicomViewerFrame.setSmoothing(this.viewer.activeImagePanel.getViewer(), false);
            }
        } else if (selected == this.viewer.activeImagePanel.getOriginalItem()) {
            // Runs on selection and deselection alike, so each event installs a fresh region tool
            // whose rectangle is drawn without handles.
            ResizableRectangle rect = new ResizableRectangle();
            rect.setShowHandles(false);
            
            this.viewer.menu.setText(Messages.dicom_lut);
            this.viewer.activeImagePanel.getImage().setApplyVoi(true);
            this.viewer.currentTool = new RegionWindowLevelTool(rect);
            this.viewer.activeWindowLevelTool = "measureArea";
        } else {
            List<JRadioButtonMenuItem> lutOptions = this.viewer.activeImagePanel.getPresetItems();
            if (lutOptions != null) {
                int lutsize = lutOptions.size();
                for (int i = 0; i < lutsize; i++) {
                    // The item's position in the preset list is the LUT index given to the image.
                    // Presets switch VOI off and smoothing on, the reverse of the window and fit
                    // items.
                    if (selected.equals(lutOptions.get(i))) {
                        this.viewer.activeWindowLevelTool = "windowLevel";
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            this.viewer.activeImagePanel.setLutName(lutOptions.get(i).getText());
                            this.viewer.activeImagePanel.getImage().setApplyVoi(false);
                            this.viewer.activeImagePanel.getImage().setLutIndex(i);
                            DicomViewerFrame.setSmoothing(this.viewer.activeImagePanel.getViewer(), true);
                        }
                        break;
                    }
                }
            }
        }

        // Otherwise the choice is only remembered in activeWindowLevelTool.
        if (this.viewer.windowLevelButton.isButtonSelected()) {
            DicomViewerFrame.fireWindowLevelChange(this.viewer, "leftMouseKeyActionChangeProperty", null, this.viewer.activeWindowLevelTool);
            this.viewer.activeTool = this.viewer.activeWindowLevelTool;
        }

        this.viewer.repaint();
    }
}

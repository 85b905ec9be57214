/*
 * Menu action that switches the viewer back to linear window/level and then applies its two stored
 * values to the active image panel's window.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
final class ResizeAction extends AbstractAction {

    private String width;
    private String height;
    private DicomViewerFrame viewer;

    ResizeAction(DicomViewerFrame viewer, String label, String width, String height) {
        super(label);
        this.viewer = viewer;
        this.width = width;
        this.height = height;  
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        viewer.resetToLinearWindowLevel();
        // The strings are parsed as floats and truncated, so "40.9" gives 40; a non-numeric string
        // throws NumberFormatException out of the handler.
        viewer.activeImagePanel.setWindow((int) Float.parseFloat(width),
            (int) Float.parseFloat(height));
    }
}

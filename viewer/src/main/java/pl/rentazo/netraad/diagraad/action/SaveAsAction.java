/*
 * Command named "saveAs" that calls the viewer's exportCurrentFile when triggered; unlike the icon
 * actions, it passes label and accelerator straight to the base constructor.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class SaveAsAction extends CommandAction {

    private DicomViewerFrame viewer;

    public SaveAsAction(final DicomViewerFrame viewer,
            final String label,
            final KeyStroke accelerator) {

        super(label, accelerator, true);

        this.viewer = viewer;
    }

    @Override
    public final String commandName() {
        return "saveAs";
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        viewer.exportCurrentFile();
    }
}

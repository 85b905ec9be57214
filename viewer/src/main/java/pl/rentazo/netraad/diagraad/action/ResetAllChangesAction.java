/*
 * Command named "resetAllChanges" that calls the viewer's resetAllChanges when triggered.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class ResetAllChangesAction extends CommandAction {

    private DicomViewerFrame viewer;

    public ResetAllChangesAction(final DicomViewerFrame viewer,
            final String label,
            final Icon icon,
            final KeyStroke accelerator) {

        // The base action gets an empty name and the icon, while the label and accelerator are
        // stored in the inherited fields instead.
        super("", icon);

        this.label = label;

        this.viewer = viewer;
        this.accelerator = accelerator;
    }

    @Override
    public final String commandName() {
        return "resetAllChanges";
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        viewer.resetAllChanges();
    }
}

/*
 * Command named "selectPreviousSeries" that calls previousSeries on the viewer's active image
 * group.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class SelectPreviousSeriesAction extends CommandAction {

    private DicomViewerFrame viewer;

    public SelectPreviousSeriesAction(final DicomViewerFrame viewer,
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
        return "selectPreviousSeries";
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        // With no active image group the command does nothing.
        if (viewer.getActiveImageGroup() != null) {
            viewer.getActiveImageGroup().previousSeries();
        }
    }
}

/*
 * Command action that advances the viewer frame's active series panel to its next series when
 * triggered. The frame supplies the active panel, and the panel does the switching.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class NextSeriesAction extends CommandAction
{
    private DicomViewerFrame viewer;

    public NextSeriesAction(final DicomViewerFrame viewer, final String text, final Icon icon, final KeyStroke accelerator)
    {
        // Empty superclass name with the icon. The text is stored in label and the accelerator
        // assigned afterwards.
        super("", icon);
        label = text;
        this.viewer = viewer;
        this.accelerator = accelerator;
        return;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        // With no active series panel, nothing is advanced and the method just returns.
        if (viewer.getActiveImageGroup() != null)
        {
            viewer.getActiveImageGroup().nextSeries();
        }
        return;
    }

    @Override
    public final String commandName()
    {
        // Fixed identifier for this command, separate from the display text.
        return "selectNextSeries";
    }
}

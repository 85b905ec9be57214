/*
 * Its command name is selectManualSeries, and its only effect when fired is a call to the frame's
 * selectAllSeries.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class ManualSeriesAction extends CommandAction
{
    private DicomViewerFrame viewer;

    public ManualSeriesAction(final DicomViewerFrame viewer, final String text, final Icon icon, final KeyStroke accelerator)
    {
        // An empty label and the icon reach the superclass; the text then replaces the inherited
        // label and the key stroke fills the inherited accelerator.
        super("", icon);
        label = text;
        this.viewer = viewer;
        this.accelerator = accelerator;
        return;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        viewer.selectAllSeries();
        return;
    }

    @Override
    public final String commandName()
    {
        return "selectManualSeries";
    }
}

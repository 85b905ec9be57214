/*
 * Calls toggleInvert on the frame each time it fires, and keeps no toggle state itself; the
 * command name is selectInvert.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class InvertAction extends CommandAction
{
    private DicomViewerFrame viewer;

    public InvertAction(final DicomViewerFrame viewer, final String text, final Icon icon, final KeyStroke accelerator)
    {
        // The superclass sees only an empty label and the icon; the real text and the accelerator
        // are assigned to the inherited fields afterwards.
        super("", icon);
        label = text;
        this.viewer = viewer;
        this.accelerator = accelerator;
        return;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        viewer.toggleInvert();
        return;
    }

    @Override
    public final String commandName()
    {
        return "selectInvert";
    }
}

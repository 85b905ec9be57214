/*
 * Each time it fires, it calls applyImageFilter on the frame; the command name is selectFilter,
 * and the action holds no state of its own.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class SelectFilterAction extends CommandAction
{
    private DicomViewerFrame viewer;

    public SelectFilterAction(final DicomViewerFrame viewer, final String text, final Icon icon, final KeyStroke accelerator)
    {
        // The superclass gets an empty label and the icon; the text and the key stroke are then
        // assigned to the inherited label and accelerator fields.
        super("", icon);
        label = text;
        this.viewer = viewer;
        this.accelerator = accelerator;
        return;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        viewer.applyImageFilter();
        return;
    }

    @Override
    public final String commandName()
    {
        return "selectFilter";
    }
}

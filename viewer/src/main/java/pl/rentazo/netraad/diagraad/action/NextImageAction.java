/*
 * Each time it fires, it calls showNextImage on the frame; the command name is selectNextImage,
 * and the action keeps no state of its own.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class NextImageAction extends CommandAction
{
    private DicomViewerFrame viewer;

    public NextImageAction(final DicomViewerFrame viewer, final String text, final Icon icon, final KeyStroke accelerator)
    {
        // The superclass gets an empty label and the icon, then the inherited label is set to the
        // text and the inherited accelerator to the key stroke.
        super("", icon);
        label = text;
        this.viewer = viewer;
        this.accelerator = accelerator;
        return;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        viewer.showNextImage();
        return;
    }

    @Override
    public final String commandName()
    {
        return "selectNextImage";
    }
}

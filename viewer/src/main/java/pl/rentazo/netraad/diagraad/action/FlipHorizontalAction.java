/*
 * Calls the frame's flipHorizontal each time it fires and reports selectFlipHorizontal as its
 * command name; it keeps no state of its own.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class FlipHorizontalAction extends CommandAction
{
    private DicomViewerFrame viewer;

    public FlipHorizontalAction(final DicomViewerFrame viewer, final String text, final Icon icon, final KeyStroke accelerator)
    {
        // The superclass gets an empty label and the icon; the display text is then written into
        // the inherited label field and the key stroke into accelerator.
        super("", icon);
        label = text;
        this.viewer = viewer;
        this.accelerator = accelerator;
        return;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        viewer.flipHorizontal();
        return;
    }

    @Override
    public final String commandName()
    {
        return "selectFlipHorizontal";
    }
}

/*
 * Each time it fires, it calls selectAreaMeasure on the frame and reports selectMeasureArea as its
 * command name; it keeps no state of its own.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class MeasureAreaAction extends CommandAction
{
    private DicomViewerFrame viewer;

    public MeasureAreaAction(final DicomViewerFrame viewer, final String text, final Icon icon, final KeyStroke accelerator)
    {
        // The superclass is built with an empty label and the icon; the display text and the key
        // stroke are then written into the inherited fields.
        super("", icon);
        label = text;
        this.viewer = viewer;
        this.accelerator = accelerator;
        return;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        viewer.selectAreaMeasure();
        return;
    }

    @Override
    public final String commandName()
    {
        return "selectMeasureArea";
    }
}

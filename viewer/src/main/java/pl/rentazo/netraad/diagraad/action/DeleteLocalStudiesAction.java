/*
 * Command action that asks the bound StudyManagerFrame to delete its selected local studies when
 * triggered. The frame does the deletion; this class only forwards the event and reports a fixed
 * command name.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.StudyManagerFrame;

public final class DeleteLocalStudiesAction extends CommandAction
{
    private StudyManagerFrame panel;

    public DeleteLocalStudiesAction(final StudyManagerFrame panel, final String label, final Icon icon, final KeyStroke accelerator)
    {
        // Superclass gets an empty name and the icon. The label and accelerator are assigned to
        // fields afterwards.
        super("", icon);
        super.label = label;
        this.panel = panel;
        this.accelerator = accelerator;
        return;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        panel.deleteSelectedLocalStudies();
        return;
    }

    @Override
    public final String commandName()
    {
        // Fixed identifier for this command, separate from the display label passed to the
        // constructor.
        return "deleteLocalStudies";
    }
}

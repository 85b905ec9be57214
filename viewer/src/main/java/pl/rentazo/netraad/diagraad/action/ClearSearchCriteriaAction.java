/*
 * When fired, clears a study manager frame's search: it resets the criteria, empties the results
 * and sets the remote title to one space.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.StudyManagerFrame;

public final class ClearSearchCriteriaAction extends CommandAction
{
    private StudyManagerFrame searchPanel;

    public ClearSearchCriteriaAction(final StudyManagerFrame searchPanel, final String label, final KeyStroke accelerator)
    {
        super(label);
        // The accelerator goes straight into the inherited field, because this super call takes
        // only the label.
        super.label = label;
        this.searchPanel = searchPanel;
        this.accelerator = accelerator;
        return;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        searchPanel.resetSearchCriteria();
        searchPanel.clearResults();
        searchPanel.setRemoteTitle(" ");
        return;
    }

    @Override
    public final String commandName()
    {
        return "clearSearchCriteria";
    }

    /**
     * Reports an empty label whatever text the constructor stored.
     */
    @Override
    public final String getLabel()
    {
        return "";
    }
}

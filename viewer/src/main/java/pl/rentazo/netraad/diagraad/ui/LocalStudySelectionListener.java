/*
 * Keeps the frame in step with the local table's selection: while the selection is still adjusting
 * or empty it disables local actions, clears the series model and reports no study, and once the
 * selection has settled it reports the selected study and enables the actions.
 */
package pl.rentazo.netraad.diagraad.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pl.rentazo.netraad.diagraad.db.model.StudyEntity;

final class LocalStudySelectionListener implements ListSelectionListener
{
	private StudyManagerFrame masterFrame;

	LocalStudySelectionListener(final StudyManagerFrame parent)
	{
		super();
		masterFrame = parent;
	}

	public final void valueChanged(final ListSelectionEvent event)
	{
		
		if(event.getValueIsAdjusting() || masterFrame.localTable.getSelectedRowCount() <= 0)
		{
			masterFrame.localActionsChanged(false);
			masterFrame.seriesModel.clear();
			masterFrame.localStudySelected(null);
		}
		else
		{
			int selection = masterFrame.localTable.getSelectedRow();
			// Mapped to the model index because the table may be sorted.
			selection = masterFrame.localTable.getRowSorter().convertRowIndexToModel(selection);
			StudyEntity selectedStudy = masterFrame.localStudiesModel.getStudy(selection);
			masterFrame.localStudySelected(selectedStudy);
			masterFrame.localActionsChanged(selection >= 0);
		}
		
		return;
	}
}

/*
 * Enables the frame's remote actions only when the remote table's selection has settled on a row;
 * during adjustment or with nothing selected they are disabled.
 */
package pl.rentazo.netraad.diagraad.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class RemoteStudySelectionListener implements ListSelectionListener
{
	private StudyManagerFrame masterFrame;

	RemoteStudySelectionListener(final StudyManagerFrame parent)
	{
		super();
		masterFrame = parent;
	}

	public final void valueChanged(final ListSelectionEvent event)
	{
		if(event.getValueIsAdjusting() || masterFrame.remoteTable.getSelectedRow() < 0)
			masterFrame.remoteActionsChanged(false);
		else
		{
			int selection = masterFrame.remoteTable.getSelectedRow();
			// Mapped through the row sorter because the table may be sorted.
			selection = masterFrame.remoteTable.getRowSorter().convertRowIndexToModel(selection);
			masterFrame.remoteActionsChanged(selection >= 0);
		}
		
		return;
	}
}

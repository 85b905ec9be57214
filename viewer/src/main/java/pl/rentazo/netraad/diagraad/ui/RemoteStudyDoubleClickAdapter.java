/*
 * On a double click over a selected row of the remote table, maps the view row to the model row,
 * since the table may be sorted, and passes that remote study to the frame's loadRemoteStudy with
 * the flag true.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import pl.rentazo.netraad.diagraad.dicom.network.retrieve.StudyInfo;

final class RemoteStudyDoubleClickAdapter extends MouseAdapter
{
	private StudyManagerFrame parent;
	
	
	RemoteStudyDoubleClickAdapter(StudyManagerFrame owner)
	{
		super();
		parent = owner;
	}



	public final void mouseClicked(final MouseEvent event)
	{
		if(event.getClickCount() == 2)
		{
			int selection = parent.remoteTable.rowAtPoint(event.getPoint());
			if(parent.remoteTable.isRowSelected(selection))
			{
				selection = parent.remoteTable.getRowSorter().convertRowIndexToModel(selection);
				StudyInfo selectedStudy = parent.remoteStudiesModel.getStudy(selection);
				parent.loadRemoteStudy(selectedStudy, true);
			}
		}
	}
}

/*
 * On a double click over an already selected local-table row, opens that study through the frame's
 * loadEntityStudy with the flag true.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import pl.rentazo.netraad.diagraad.db.model.StudyEntity;

final class LocalStudyDoubleClickAdapter extends MouseAdapter
{
	private StudyManagerFrame parent;
	
	
	LocalStudyDoubleClickAdapter(StudyManagerFrame owner)
	{
		super();
		parent = owner;
	}



	public final void mouseClicked(final MouseEvent event)
	{
		if(event.getClickCount() == 2)
		{
			int selection = parent.localTable.rowAtPoint(event.getPoint());
			// A click below the last row gives -1, which isRowSelected rejects.
			if(parent.localTable.isRowSelected(selection))
			{
				// The table may be sorted, so the view row is mapped to the model row first.
				selection = parent.localTable.getRowSorter().convertRowIndexToModel(selection);
				StudyEntity selectedStudy = parent.localStudiesModel.getStudy(selection);
				parent.loadEntityStudy(selectedStudy, true);
			}
		}
	}
}

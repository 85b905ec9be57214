package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.jdesktop.swingx.JXTable;

import pl.rentazo.netraad.diagraad.ui.tables.StudyNode;

final class PriorStudyDoubleClickAdapter extends MouseAdapter
{
	private StudyManagerFrame parent;
	private JXTable table;
	
	
	PriorStudyDoubleClickAdapter(StudyManagerFrame owner, JXTable stable)
	{
		super();
		parent = owner;
		table = stable;
	}
	
	public final void mouseClicked(final MouseEvent event)
	{
		if(event.getClickCount() == 2)
		{
			// Acts only on a double click over a selected row; the view row is converted to
			// the model row used as the node index.
			int selection = table.rowAtPoint(event.getPoint());
			if(table.isRowSelected(selection))
			{
				StudyNode selectedStudy = parent.seriesModel.getNode(table.convertRowIndexToModel(selection));
				parent.openPriorStudy(selectedStudy);
			}
		}
	}
}

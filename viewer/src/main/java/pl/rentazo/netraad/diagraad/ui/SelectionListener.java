/*
 * When the study table selection settles, loads the series of the first selected study into the
 * series table and resizes its columns.
 */
package pl.rentazo.netraad.diagraad.ui;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pl.rentazo.netraad.diagraad.ui.tables.StudyItem;

/**
 * Used to refresh series viewer, when study selection changes.
 */
final class SelectionListener implements ListSelectionListener {
	private StudyListDialog frame;
	
	SelectionListener(StudyListDialog frame) {
		this.frame = frame;
	}

	final public void valueChanged(ListSelectionEvent e) {
		ListSelectionModel m = (ListSelectionModel) e.getSource();
		int ix1 = m.getMinSelectionIndex();
		// An emptied selection (-1) has no row to convert.
		if (!e.getValueIsAdjusting() && ix1 >= 0) {
			// The view index goes through the row sorter because sorting or filtering reorders
			// rows; for example, view row 0 may be model row 5, and the model lookup needs 5.
			int ix2 = frame.studyTable.getRowSorter().convertRowIndexToModel(ix1);
			StudyItem entry = frame.studyModel.getStudy(ix2);
			// A null entry leaves the series table as it was.
			if (entry != null) {
				this.frame.seriesModel.setSeries(entry.getSeriesRecords());
				this.frame.seriesTable.packAll();
			}
		}
	}
}

package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that fits the series columns of the dialog.
 */
final class RefreshListener implements ActionListener {
	private StudyListDialog frame;
	
	RefreshListener(StudyListDialog frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Only calls fitSeriesColumns on the dialog; it touches no other state here.
		this.frame.fitSeriesColumns();
	}
}

package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener of the View button: opens the selected series, or the selected study.
 */
final class ViewButtonListener implements ActionListener {
	private StudyListDialog frame;
	
	ViewButtonListener(StudyListDialog frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		StudyListDialog.viewSelection(this.frame);
	}
}

/*
 * Hides the study list dialog it was built with when the action fires; the dialog is not disposed.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides the dialog.
 */
final class CloseListener implements ActionListener {
	private StudyListDialog frame;
	
	CloseListener(StudyListDialog frame) {
		this.frame = frame;
	}

	final public void actionPerformed(ActionEvent e) {
		this.frame.setVisible(false);
	}
}

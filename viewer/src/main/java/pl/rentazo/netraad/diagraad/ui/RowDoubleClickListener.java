/*
 * Opens the dialog's current selection on a double click; single clicks and clicks counted three
 * or more are ignored.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Double click mouse listener.
 */
final class RowDoubleClickListener extends MouseAdapter {
	private StudyListDialog frame;
	
	RowDoubleClickListener(StudyListDialog frame) {
		super();
		this.frame = frame;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if(e.getClickCount() == 2) 
			StudyListDialog.viewSelection(this.frame);
	}
}

/*
 * Hides the owning PrintPreviewDialog on action; as the dialog is modal, this returns control to
 * the code that showed it.
 */
package pl.rentazo.netraad.diagraad.ui.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {

	private PrintPreviewDialog owner;
	
	CloseListener(PrintPreviewDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.setVisible(false);
	}
}

/*
 * Moves the PrintDialog preview back one page, shows it in previewPanel and updates the navigation
 * buttons through the dialog's shared fields.
 */
package pl.rentazo.netraad.diagraad.ui.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrevPageListener implements ActionListener {

	private PrintDialog owner;
	
	PrevPageListener(PrintDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		if (owner.filmIndex > 0) {
			owner.filmIndex--;
			owner.previewPanel.setPageIndex(owner.filmIndex);
			// Reaching page 0 disables Previous; any other step back enables Next.
			if (owner.filmIndex == 0) {
				owner.nextFilmButton.setEnabled(true);
				owner.prevFilmButton.setEnabled(false);
			} else if (owner.filmIndex < owner.pageCount - 1){
				owner.nextFilmButton.setEnabled(true);
			}
		}
	}
}

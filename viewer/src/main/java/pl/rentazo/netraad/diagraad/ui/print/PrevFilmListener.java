/*
 * Moves the print preview dialog back one film, shows that film in the preview and updates the
 * navigation buttons through the dialog's shared fields.
 */
package pl.rentazo.netraad.diagraad.ui.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrevFilmListener implements ActionListener {

	private PrintPreviewDialog owner;
	
	PrevFilmListener(PrintPreviewDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		if (owner.filmIndex > 0) {
			owner.filmIndex--;
			owner.preview.setPageIndex(owner.filmIndex);
			// Reaching film 0 disables Previous; any other step back enables Next.
			if (owner.filmIndex == 0) {
				owner.nextFilmButton.setEnabled(true);
				owner.prevFilmButton.setEnabled(false);
			} else if (owner.filmIndex < owner.filmCount - 1){
				owner.nextFilmButton.setEnabled(true);
			}
		}
	}
}

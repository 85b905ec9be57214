/*
 * Moves the print preview dialog to its next film, shows that film in the preview and updates the
 * navigation buttons through the dialog's package-private fields.
 */
package pl.rentazo.netraad.diagraad.ui.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextFilmListener implements ActionListener {

	private PrintPreviewDialog owner;
	
	NextFilmListener(PrintPreviewDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		if (owner.filmIndex < owner.filmCount - 1) {
			owner.filmIndex++;
			owner.preview.setPageIndex(owner.filmIndex);
			// The last film is filmCount - 1, so with 3 films, reaching index 2 disables Next.
			if (owner.filmIndex == owner.filmCount - 1) {
				owner.nextFilmButton.setEnabled(false);
				owner.prevFilmButton.setEnabled(true);
			} else if (owner.filmIndex > 0){
				owner.prevFilmButton.setEnabled(true);
			}
		}
	}
}

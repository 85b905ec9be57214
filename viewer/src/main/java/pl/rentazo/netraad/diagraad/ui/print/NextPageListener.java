/*
 * Moves the PrintDialog preview forward one page, shows it in previewPanel and updates the
 * navigation buttons through the dialog's package-private fields.
 */
package pl.rentazo.netraad.diagraad.ui.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextPageListener implements ActionListener {

	private PrintDialog owner;
	
	NextPageListener(PrintDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		if (owner.filmIndex < owner.pageCount - 1) {
			owner.filmIndex++;
			owner.previewPanel.setPageIndex(owner.filmIndex);
			// The last page is pageCount - 1, so with 3 pages, reaching index 2 disables Next.
			if (owner.filmIndex == owner.pageCount - 1) {
				owner.nextFilmButton.setEnabled(false);
				owner.prevFilmButton.setEnabled(true);
			} else if (owner.filmIndex > 0){
				owner.prevFilmButton.setEnabled(true);
			}
		}
	}
}

/*
 * Applies the printer chosen in the preview dialog's combo: it copies that printer's film size,
 * orientation and display format into the preview, parses the layout, returns to the first film
 * and recomputes paging.
 */
package pl.rentazo.netraad.diagraad.ui.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.config.xml.DicomPrinter;

final class PrinterSelectListener implements ActionListener {

	private PrintPreviewDialog owner;
	
	PrinterSelectListener(PrintPreviewDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		if (!owner.printers.isEmpty()) {
			String selected = owner.printerCombo.getSelectedItem().toString();
			// Each printer whose description matches is applied in turn, so when descriptions
			// repeat, the last match's settings win.
			for (DicomPrinter p : owner.printers) {
				if (p.getDescription().equals(selected)) {
					owner.preview.setPageSize(p.getFilmSizeID());
					owner.preview.setOrientation(p.getFilmOrientation());
					owner.preview.setDisplayFormat(p.getImageDisplayFormat());
					owner.preview.setLayout(PrintLayoutSettings.parseLayout(p.getImageDisplayFormat()));
					owner.filmIndex = 0;
					owner.preview.setPageIndex(owner.filmIndex);
					
					if (owner.viewer != null) {
						owner.updatePaging(p.getImageDisplayFormat(), DicomViewerFrame.getSelectedImages().size());
					}
					
					owner.repaint();
				}
			}
		}
	}
}

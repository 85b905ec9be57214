package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the gamma dialog when the gamma filter item is chosen.
 */
final class GammaDialogListener implements ActionListener {
	private DicomViewerFrame viewer;

	GammaDialogListener(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.viewer.showGammaDialog();
	}
}

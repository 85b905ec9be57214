package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reset works by reapplying the viewer's current filter settings.
 */
final class ResetViewListener implements ActionListener {
	private DicomViewerFrame viewer;

	ResetViewListener(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.viewer.showGammaDialog();
	}
}

package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener implements ActionListener {
	private DicomViewerFrame viewer;

	ApplyActionListener(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Does nothing without an active panel holding an image; filters and annotations are
		// cleared before the MPR cursor is turned on.
		if (this.viewer.activeImagePanel != null
				&& this.viewer.activeImagePanel.getImage() != null) {
			this.viewer.activeImagePanel.resetFilters();
			this.viewer.activeImagePanel.clearRois();
			this.viewer.activeImagePanel.setMprCursorActive(true);
			this.viewer.repaint();
		}
	}
}

/*
 * Hides the thumbnails when the mouse leaves near the bottom edge, stopping the auto-hide timer
 * that the enter listener starts.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Stops the auto-hide timer when the mouse leaves through the bottom edge.
 */
final class HoverExitListener extends MouseAdapter {
	private DicomViewerFrame viewer;

	HoverExitListener(DicomViewerFrame viewer) {
		super();
		this.viewer = viewer;
	}

	final public void mouseExited(MouseEvent e) {
		// Only exits below the panel height minus 6 count; with height 100, y must exceed 94.
		if ((this.viewer.toolbarAutoHide)
				&& (e.getY() > this.viewer.thumbnailPanel.getHeight() - 6)) {
			if (this.viewer.animationTimer != null) {
				this.viewer.animationTimer.cancel();
				this.viewer.animationTimer.purge();
				// Nulling lets the next mouse enter create a new timer.
				this.viewer.animationTimer = null;
			}
			this.viewer.setThumbnailsVisible(false);
		}
	}
}

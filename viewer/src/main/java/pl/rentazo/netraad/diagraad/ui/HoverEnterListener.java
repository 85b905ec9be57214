/*
 * When auto-hide is on and the mouse enters, shows the thumbnails and starts one shared timer. The
 * timer's task checks every three seconds whether to hide them again.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Starts the auto-hide timer when the mouse enters.
 */
final class HoverEnterListener extends MouseAdapter {
	final DicomViewerFrame viewer;

	HoverEnterListener(DicomViewerFrame viewer) {
		super();
		this.viewer = viewer;
	}

	final public void mouseEntered(MouseEvent e) {
		if (viewer.toolbarAutoHide) {
			// The null check keeps a second entry from starting another timer while one runs; the
			// task resets the field when it stops.
			if (viewer.animationTimer == null) {
				viewer.animationTimer = new java.util.Timer();
				viewer.animationTimer.scheduleAtFixedRate(
						new HoverTimerTask(this), 3000L, 3000L);
			}
			viewer.setThumbnailsVisible(true);
		}
	}
}

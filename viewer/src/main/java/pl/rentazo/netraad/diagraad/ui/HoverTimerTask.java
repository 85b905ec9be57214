/*
 * Runs on the frame's auto-hide timer. If auto-hide has been switched off it stops the timer and
 * clears the field. If the thumbnails are visible but not shown, it hides them and stops the timer
 * the same way.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Periodic auto-hide check; cancels the timer once it is no longer needed.
 */
final class HoverTimerTask extends TimerTask {
	private HoverEnterListener listener;
	
	HoverTimerTask(HoverEnterListener listener) {
		super();
		this.listener = listener;
	}

	final public void run() {
		final Timer timer = this.listener.viewer.animationTimer;
		if (!this.listener.viewer.toolbarAutoHide) {
			if (timer != null) {
				timer.cancel();
				timer.purge();
			}
			// Clearing the field lets the next mouse entry start a new timer.
			this.listener.viewer.animationTimer = null;
			return;
		}
		if (this.listener.viewer.isThumbnailsVisible()
				&& !this.listener.viewer.isThumbnailsShown()) {
			if (timer != null) {
				timer.cancel();
				timer.purge();
			}
			this.listener.viewer.setThumbnailsVisible(false);
			this.listener.viewer.animationTimer = null;
		}
	}
}

package pl.rentazo.netraad.diagraad.ui;

/**
 * Reruns the window level popup's customizer on its current menu, rebuilding its items.
 */
final class RefreshPopupRunnable implements Runnable {
	private DicomViewerFrame viewer;

	RefreshPopupRunnable(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void run() {
		this.viewer.windowLevelButton.getPopupMenuCustomizer().customize(
				this.viewer.windowLevelButton.getPopupMenu());
	}
}

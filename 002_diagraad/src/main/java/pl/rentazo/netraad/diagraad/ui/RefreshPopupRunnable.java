package pl.rentazo.netraad.diagraad.ui;

/**
 * Reruns the toolbar popup's customizer on its current menu, rebuilding its items.
 */
final class RefreshPopupRunnable implements Runnable {
	private DicomViewerFrame viewer;

	RefreshPopupRunnable(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void run() {
		this.viewer.toolbarPopupButton.getPopupMenuCustomizer().customize(
				this.viewer.toolbarPopupButton.getPopupMenu());
	}
}

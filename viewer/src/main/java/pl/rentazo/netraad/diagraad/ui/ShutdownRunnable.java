package pl.rentazo.netraad.diagraad.ui;

/**
 * Returns to the application's main window; the frame argument is unused.
 */
final class ShutdownRunnable implements Runnable {
	ShutdownRunnable(DicomViewerFrame viewerFrame) {
	}

	@Override
	public final void run() {
		DicomViewer.getInstance().showMainWindow();
	}
}

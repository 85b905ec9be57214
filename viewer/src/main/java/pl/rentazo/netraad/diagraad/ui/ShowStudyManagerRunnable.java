package pl.rentazo.netraad.diagraad.ui;

/**
 * Shows the study manager, the application's main window; the frame argument is unused.
 */
final class ShowStudyManagerRunnable implements Runnable {
	ShowStudyManagerRunnable(DicomViewerFrame viewerFrame) {
	}

	@Override
	public final void run() {
		DicomViewer.getInstance().showMainWindow();
	}
}

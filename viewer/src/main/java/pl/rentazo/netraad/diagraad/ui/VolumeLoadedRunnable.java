package pl.rentazo.netraad.diagraad.ui;

/**
 * Handles the end of a volume build on the event thread: drops a failed build or warns about
 * filled slice gaps.
 */
final class VolumeLoadedRunnable implements Runnable {
	private DicomViewerFrame viewer;

	VolumeLoadedRunnable(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void run() {
		DicomViewerFrame.discardFailedVolume(this.viewer);
	}
}

/*
 * Endless worker that takes option requests from DicomViewer.requestQueue and dispatches them one
 * at a time, in queue order.
 */
package pl.rentazo.netraad.diagraad.ui;

final class OptionsQueueConsumer implements Runnable {

	private DicomViewer viewer;

	OptionsQueueConsumer(DicomViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void run() {
		ViewerOptions opt = null;
		while (true) {
			try {
				// take blocks until a request arrives; an interrupt logs the error and ends the
				// whole process.
				opt = DicomViewer.requestQueue.take();
				DicomViewer.dispatchRequest(this.viewer, opt);
			} catch (InterruptedException e) {
				DicomViewer.log.error("Error while reading LinkedBlockingQueue<DicomViewerOptions>.", e);
				System.exit(0);
			}
		}
	}
}

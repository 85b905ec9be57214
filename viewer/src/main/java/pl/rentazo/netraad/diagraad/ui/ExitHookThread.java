/*
 * Thread whose run deletes the viewer's temporary files and then logs an exit message.
 */
package pl.rentazo.netraad.diagraad.ui;

final class ExitHookThread extends Thread {
	public final void run() {
		DicomViewer.deleteTempFiles();
		DicomViewer.log.debug("Exit...");
	}
}

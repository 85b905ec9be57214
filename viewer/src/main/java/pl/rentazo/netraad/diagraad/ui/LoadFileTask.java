/*
 * Runnable that passes its stored file to the viewer's patients.loadPath when run.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.io.File;

final class LoadFileTask implements Runnable {
	private DicomViewer viewer;
	private File file;

	LoadFileTask(DicomViewer viewer, File file) {
		this.viewer = viewer;
		this.file = file;
	}

	public final void run() {
		viewer.patients.loadPath(file);
	}
}

/*
 * Runnable that passes its file to LocalArchive.getInstance().importDirectory with the flag true,
 * on whichever thread runs it.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.io.File;

import pl.rentazo.netraad.diagraad.localarchive.LocalArchive;

final class OpenFileTask implements Runnable {

	private File file;

	OpenFileTask(DicomViewer viewer, File file) {
		this.file = file;
	}

	@Override
	public final void run() {
		LocalArchive.getInstance().importDirectory(this.file, true);
	}
}

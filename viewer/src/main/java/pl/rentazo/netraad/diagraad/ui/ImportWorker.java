/*
 * Background task that hands the given files, as an array, to the shared study manager to load; a
 * null list does nothing and the dialog argument is ignored.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.io.File;
import java.util.List;

import javax.swing.SwingWorker;

import pl.rentazo.netraad.diagraad.model.StudyManager;

/**
 * Imports files in background thread.
 */
final class ImportWorker extends SwingWorker {
	private List<File> files = null;

	public ImportWorker(StudyListDialog frame, List files) {
		this.files = files;
	}

	protected final Object doInBackground() {
		if (this.files != null)
			StudyManager.getInstance().loadFiles(files.toArray(new File[] {}),
					true);
		return null;
	}
}

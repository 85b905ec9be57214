/*
 * Runnable that loads the file named DICOMDIR in the process's working directory into the study
 * list dialog. An IOException is logged rather than rethrown.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.io.File;
import java.io.IOException;

final class LoadDicomDirTask implements Runnable {
	private StudyListDialog studyLoader;

	LoadDicomDirTask(DicomViewer viewer, StudyListDialog studyLoader) {
		this.studyLoader = studyLoader;
	}

	public final void run() {
		try {
			File dicomDirFile = new File("." + File.separator + "DICOMDIR");
			studyLoader.loadDicomDir(dicomDirFile);
		} catch (IOException e) {
			DicomViewer.log.error("Error while loading DICOMDIR", e);
		}
	}
}

/*
 * Loads the chosen files through the shared StudyManager on its own thread, then resets the
 * viewer's thumbnail container.
 */
package pl.rentazo.netraad.diagraad.action;

import java.io.File;

import pl.rentazo.netraad.diagraad.model.StudyManager;

final class OpenFileThread extends Thread {

	private File[] files;

	private OpenFileAction action;

	OpenFileThread(OpenFileAction action, File[] files) {
		super();
		this.action = action;
		this.files = files;
	}

	@Override
	public final void run() {
		StudyManager manager = StudyManager.getInstance();
		manager.loadFilesWithOptions(this.files, true, false, true);
		// Runs only after loadFilesWithOptions returns, so the reset always follows the load.
		action.window.getThumbnailContainer().reset();
	}
}

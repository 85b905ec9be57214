/*
 * Runnable that passes the options given at construction to PacsRetriever.getInstance().retrieve,
 * on whichever thread runs it.
 */
package pl.rentazo.netraad.diagraad.ui;

import pl.rentazo.netraad.diagraad.retrieval.PacsRetriever;

final class ProcessOptionsTask implements Runnable {

	private ViewerOptions options;

	ProcessOptionsTask(DicomViewer viewer, ViewerOptions options) {
		this.options = options;
	}

	@Override
	public final void run() {
		PacsRetriever retriever = PacsRetriever.getInstance();
		retriever.retrieve(this.options);
	}
}

/*
 * Runnable that asks the shared PacsRetriever to fetch one patient's prior studies from a single
 * PACS server. A DicomException is logged with the patient ID, server and message, and its stack
 * trace is printed, so it never leaves run.
 */
package pl.rentazo.netraad.diagraad.ui;

import pl.rentazo.netraad.diagraad.dicom.network.errors.DicomException;
import pl.rentazo.netraad.diagraad.retrieval.PacsRetriever;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServer;

final class FetchPriorStudiesTask implements Runnable {
	private String patientId;
	private PacsServer server = null;

	FetchPriorStudiesTask(DicomViewer viewer, String initPatientId, PacsServer pacsServer) {
		this.patientId = initPatientId;
		this.server = pacsServer;
	}

	public final void run() {
		try {
			PacsRetriever.getInstance().retrievePriorStudies(patientId, server);
		} catch (DicomException e) {
			DicomViewer.log.error("Unable to fetch prior patient {} studies from {}: {}", patientId, server.toString(), e.getMessage());
			e.printStackTrace();
		}
	}
}

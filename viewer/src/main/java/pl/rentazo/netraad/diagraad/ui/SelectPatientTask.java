/*
 * Runnable that asks the viewer's study loader to download by patient query, passing the stored
 * patient and study IDs.
 */
package pl.rentazo.netraad.diagraad.ui;

final class SelectPatientTask implements Runnable {
	private String patientId;
	private DicomViewer viewer;
	private String studyId;

	SelectPatientTask(DicomViewer dicomViewer, String patientId, String studyId) {
		this.viewer = dicomViewer;
		this.patientId = patientId;
		this.studyId = studyId;
	}

	public final void run() {
		viewer.studyLoader.downloadByPatientQuery(patientId, studyId);
	}
}

/*
 * Runnable that, when run, hands its stored ECG record and study to the viewer's openEcgRecord.
 */
package pl.rentazo.netraad.diagraad.ui;

import pl.rentazo.netraad.diagraad.ecg.EcgRecord;
import pl.rentazo.netraad.diagraad.model.Study;

final class OpenSeriesTask implements Runnable {
	private EcgRecord series;
	private Study study;
	private DicomViewer viewer;

	OpenSeriesTask(DicomViewer viewer, EcgRecord series, Study study) {
		this.viewer = viewer;
		this.series = series;
		this.study = study;
	}

	public final void run() {
		viewer.openEcgRecord(series, study);
	}
}

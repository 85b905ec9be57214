/*
 * Wraps a single DicomObject returned by a query, such as the one PatientQuery builds for each
 * patient record.
 */
package pl.rentazo.netraad.diagraad.dicom.network.scp.query;

import org.dcm4che2.data.DicomObject;

public final class DicomResult {
	private DicomObject object;

	public DicomResult(DicomObject dicomObject) {
		object = dicomObject;
	}

	public final DicomObject getObject() {
		return object;
	}
}

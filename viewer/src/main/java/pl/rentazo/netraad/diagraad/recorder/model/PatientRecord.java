/*
 * Groups the studies of one patient under a record built from a study entity, keeping that study's
 * UID and the patient name.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

import java.util.ArrayList;
import java.util.List;

import pl.rentazo.netraad.diagraad.db.model.StudyEntity;

public final class PatientRecord {
	private String studyUid;
	private String patientName;
	/**
	 * Null until the first addStudy, so getStudies returns null for a record with no studies.
	 */
	private List<Study> studies;

	public PatientRecord(
			final StudyEntity study) {
		this.studyUid = study.getStudyIuid();
		this.patientName = study.getPatient().getName();
	}

	public final void addStudy(
			final Study study) {
		if (this.studies == null)
			this.studies = new ArrayList<Study>();

		this.studies.add(study);
	}

	public final String getPatientName() {
		return this.patientName;
	}

	public final List<Study> getStudies() {
		return this.studies;
	}

	/**
	 * Equality and hash use only the study UID, so two records from the same study are equal even
	 * if their study lists differ.
	 */
	@Override
	public final boolean equals(
			final Object obj) {
		if (obj instanceof PatientRecord) {
			var r = (PatientRecord) obj;
			return this.studyUid.equals(r.studyUid);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return this.studyUid.hashCode();
	}

	@Override
	public final String toString() {
		return this.patientName;
	}

}

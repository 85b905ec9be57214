/*
 * Builds, once at class load, DICOM key sets whose attributes have no value, one for each query
 * level. The full templates nest patient, study, series and instance attributes. The minimal sets
 * hold only the unique identifiers down to each level. Each set copies the previous one before
 * adding its own tags, so the order of the static block matters. The objects are shared static
 * instances, so a change made through any reference is seen by every user.
 */
package pl.rentazo.netraad.diagraad.dicom.network.scp.query;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

/**
 * Holds templates for returned query keys.
 */
public final class QueryKeyTemplates
{
	/**
	 * Full return-key templates, each level a superset of the one above.
	 */
	public static final DicomObject patientKeys = new BasicDicomObject();
	public static final DicomObject studyKeys = new BasicDicomObject();
	public static final DicomObject seriesKeys = new BasicDicomObject();
	public static final DicomObject instanceKeys = new BasicDicomObject();

	/**
	 * Minimal templates holding only the unique keys from PatientID down to the level named.
	 */
	public static final DicomObject patientOnlyKeys = new BasicDicomObject();
	public static final DicomObject patientStudyKeys = new BasicDicomObject();
	public static final DicomObject patientSeriesKeys = new BasicDicomObject();
	public static final DicomObject patientInstanceKeys = new BasicDicomObject();

	static
	{
		// Each tag is stored with no value, which in a DICOM query asks the responder to fill the
		// attribute in.
		patientKeys.putString(Tag.PatientName, null, null);
		patientKeys.putString(Tag.PatientID, null, null);
		patientKeys.putString(Tag.PatientBirthDate, null, null);
		patientKeys.putString(Tag.PatientSex, null, null);

		// Study keys are the 4 patient attributes plus 8 study attributes, 12 in all.
		patientKeys.copyTo(studyKeys);
		studyKeys.putString(Tag.AccessionNumber, null, null);
		studyKeys.putString(Tag.StudyInstanceUID, null, null);
		studyKeys.putString(Tag.StudyID, null, null);
		studyKeys.putString(Tag.StudyDate, null, null);
		studyKeys.putString(Tag.StudyDescription, null, null);
		studyKeys.putString(Tag.StudyTime, null, null);
		studyKeys.putString(Tag.ReferringPhysicianName, null, null);
		studyKeys.putString(Tag.ModalitiesInStudy, null, null);

		// Series keys are the 12 study keys plus 10 series attributes, 22 in all.
		studyKeys.copyTo(seriesKeys);
		seriesKeys.putString(Tag.SeriesInstanceUID, null, null);
		seriesKeys.putString(Tag.SeriesNumber, null, null);
		seriesKeys.putString(Tag.SeriesDescription, null, null);
		seriesKeys.putString(Tag.SeriesDate, null, null);
		seriesKeys.putString(Tag.SeriesTime, null, null);
		seriesKeys.putString(Tag.Modality, null, null);
		seriesKeys.putString(Tag.BodyPartExamined, null, null);
		seriesKeys.putString(Tag.Laterality, null, null);
		seriesKeys.putString(Tag.StationName, null, null);
		seriesKeys.putString(Tag.PerformingPhysicianName, null, null);

		// Instance keys are the 22 series keys plus 7 instance attributes, 29 in all.
		seriesKeys.copyTo(instanceKeys);
		instanceKeys.putString(Tag.SOPClassUID, null, null);
		instanceKeys.putString(Tag.SOPInstanceUID, null, null);
		instanceKeys.putString(Tag.InstanceNumber, null, null);
		instanceKeys.putString(Tag.AcquisitionDate, null, null);
		instanceKeys.putString(Tag.AcquisitionTime, null, null);
		instanceKeys.putString(Tag.ContentDate, null, null);
		instanceKeys.putString(Tag.ContentTime, null, null);

		patientOnlyKeys.putString(Tag.PatientID, null, null);

		// The chain grows by one identifier per level: PatientID, then StudyInstanceUID, then
		// SeriesInstanceUID, then SOPInstanceUID.
		patientOnlyKeys.copyTo(patientStudyKeys);
		patientStudyKeys.putString(Tag.StudyInstanceUID, null, null);

		patientStudyKeys.copyTo(patientSeriesKeys);
		patientSeriesKeys.putString(Tag.SeriesInstanceUID, null, null);

		patientSeriesKeys.copyTo(patientInstanceKeys);
		patientInstanceKeys.putString(Tag.SOPInstanceUID, null, null);

	}
}

/*
 * Groups the patient and study records of one DICOMDIR study with a mutable list of its series
 * records, which the caller fills through getSeriesRecords. The string getters return empty text
 * when an attribute is missing.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

import java.util.ArrayList;
import java.util.List;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

/**
 * One study of a DICOMDIR: its patient and study records and its series records.
 */
public final class StudyItem {

    private DicomObject patientRecord;
    private DicomObject studyRecord;
    private List<DicomObject> seriesRecords = new ArrayList<DicomObject>();

    StudyItem(DicomObject patientRecord, DicomObject studyRecord) {
        this.patientRecord = patientRecord;
        this.studyRecord = studyRecord;
    }

    public final String getPatientName() {
        // DICOM person names separate their components with '^', so for example A^B is shown as A
        // B.
        return patientRecord.getString(Tag.PatientName, "").replace('^', ' ');
    }

    public final String getPatientId() {
        return patientRecord.getString(Tag.PatientID, "");
    }

    public final String getStudyDescription() {
        return studyRecord.getString(Tag.StudyDescription, "");
    }

    public final DicomObject getStudyRecord() {
        return studyRecord;
    }

    public final List<DicomObject> getSeriesRecords() {
        return seriesRecords;
    }
}

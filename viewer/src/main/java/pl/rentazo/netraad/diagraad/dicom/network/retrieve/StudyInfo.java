/*
 * Builds a display-ready study record from a query result object. fromObject reads the patient and
 * study attributes and reformats the dates and the time for display. It also keeps the raw study
 * date and the source object. The series list starts empty and is replaced through setSeries.
 * toQuery turns the record back into a query keyed by its study instance UID.
 */
package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

import java.util.ArrayList;
import java.util.List;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.util.StringUtils;

public final class StudyInfo {

    private String patientName;
    private String patientId;
    private String birthDate;
    private String sex;
    private String accessionNo;
    private String studyDate;
    /**
     * Study date exactly as received, before dash formatting, so getRawStudyDate can supply the
     * DICOM YYYYMMDD form. It is empty rather than null when the attribute is missing.
     */
    private String rawStudyDate;
    private String studyTime;
    private String studyDescription;
    private String modalities;
    private String studyId;
    private String referringPhysician;
    private String retrieveAet;
    private String availability;
    private String studyUid;
    private int instanceCount;
    private DicomObject dicomObject;
    private List<SeriesInfo> series;

    public StudyInfo() {
        series = new ArrayList<SeriesInfo>();
    }

    public final String getPatientName() {
        return patientName;
    }

    public final String getPatientId() {
        return patientId;
    }

    public final String getBirthDate() {
        return birthDate;
    }

    public final String getSex() {
        return sex;
    }

    public final String getAccessionNo() {
        return accessionNo;
    }

    public final String getStudyDate() {
        return studyDate;
    }

    public final String getStudyTime() {
        return studyTime;
    }

    public final String getStudyDescription() {
        return studyDescription;
    }

    public final String getModalities() {
        return modalities;
    }

    public final String getStudyId() {
        return studyId;
    }

    public final String getReferringPhysician() {
        return referringPhysician;
    }

    public final String getRetrieveAet() {
        return retrieveAet;
    }

    public final String getAvailability() {
        return availability;
    }

    public final String getStudyUid() {
        return studyUid;
    }

    public final int getInstanceCount() {
        return instanceCount;
    }

    /**
     * Returns the list itself. setSeries below replaces the reference with the caller's list
     * rather than copying it.
     */
    public final List<SeriesInfo> getSeries() {
        return series;
    }

    public final void setSeries(List<SeriesInfo> series) {
        this.series = series;
    }

    public static StudyInfo fromObject(DicomObject dicomObject) {
        StudyInfo study = new StudyInfo();
        study.accessionNo = dicomObject.getString(Tag.AccessionNumber);
        study.availability = dicomObject.getString(Tag.InstanceAvailability);
        study.retrieveAet = dicomObject.getString(Tag.RetrieveAETitle);
        // Multiple modalities are joined with a backslash, the DICOM multi-value separator; for
        // example, CT and MR give "CT\MR".
        study.modalities = StringUtils.join(dicomObject.getStrings(Tag.ModalitiesInStudy), '\\');
        study.birthDate = dicomObject.getString(Tag.PatientBirthDate);
        // A missing birth date becomes "". Only a value of exactly 8 characters is split as
        // YYYYMMDD into YYYY-MM-DD; any other length is kept unchanged.
        study.birthDate = study.birthDate != null ? study.birthDate : "";
        if (study.birthDate.length() == 8) {
            study.birthDate = StringUtils.join(new String[] {
                    study.birthDate.substring(0, 4),
                    study.birthDate.substring(4, 6),
                    study.birthDate.substring(6, 8)
            }, '-');
        }

        study.patientId = dicomObject.getString(Tag.PatientID);
        study.patientName = dicomObject.getString(Tag.PatientName);
        // Replaces the caret separators between name components with spaces, so "Family^Given"
        // becomes "Family Given". This call needs PatientName to be present in the object.
        study.patientName = study.patientName.replace("^", " ");
        study.sex = dicomObject.getString(Tag.PatientSex);
        study.referringPhysician = dicomObject.getString(Tag.ReferringPhysicianName);

        String dataStr = dicomObject.getString(Tag.StudyDate);
        study.studyDate = dataStr != null ? dataStr : "";
        // Copied before reformatting, so the raw field keeps the undashed value.
        study.rawStudyDate = study.studyDate;
        if (study.studyDate.length() == 8) {
            study.studyDate = StringUtils.join(new String[] {
                    study.studyDate.substring(0, 4),
                    study.studyDate.substring(4, 6),
                    study.studyDate.substring(6, 8)
            }, '-');
        }

        dataStr = dicomObject.getString(Tag.StudyDescription);
        study.studyDescription = dataStr != null ? dataStr : "";

        dataStr = dicomObject.getString(Tag.StudyTime);
        study.studyTime = "";
        if (dataStr != null) {
            int posKropka = dataStr.indexOf(46); // '.'

            // Cuts off the fractional seconds after the dot, or keeps the whole string when there
            // is no dot. An exact HHMMSS is then shown as HH:MM:SS, so "142530.123" becomes
            // "142530" and then "14:25:30". Shorter forms such as "1425" are left unformatted.
            posKropka = posKropka >= 0 ? posKropka : dataStr.length();
            study.studyTime = dataStr.substring(0, posKropka);
            if (study.studyTime.length() == 6) {
                study.studyTime = StringUtils.join(new String[] {
                        study.studyTime.substring(0, 2),
                        study.studyTime.substring(2, 4),
                        study.studyTime.substring(4, 6)
                }, ':');
            }
        }

        study.studyId = dicomObject.getString(Tag.StudyID);
        study.studyUid = dicomObject.getString(Tag.StudyInstanceUID);
        study.dicomObject = dicomObject;
        // Defaults to 0 when the instance count is absent.
        study.instanceCount = dicomObject.getInt(Tag.NumberOfStudyRelatedInstances, 0);

        return study;
    }

    public final String getRawStudyDate() {
        return rawStudyDate;
    }

    public final DicomObject getDicomObject() {
        return dicomObject;
    }

    /**
     * Produces a one-attribute query that matches only this study's UID. A null UID becomes an
     * empty value through QueryAttribute.
     */
    public final QueryAttributes toQuery() {
        QueryAttributes query = new QueryAttributes();
        query.addAttribute(Tag.StudyInstanceUID, studyUid);
        return query;
    }
}

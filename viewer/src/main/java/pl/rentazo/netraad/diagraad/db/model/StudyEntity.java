/*
 * Holds one study: accession number, study ID and UID, date, time, description, referring
 * physician, the modalities seen so far, series and instance counts, and the parent patient.
 * createFrom fills the entity from the first received object. updateFrom merges the modality of
 * each later object into modsInStudy. toDicomObject extends the patient's attributes with the
 * study-level tags. modsInStudy is kept as a single backslash-separated string, which is the DICOM
 * multi-value form, and it is split only when needed.
 */
package pl.rentazo.netraad.diagraad.db.model;

import java.util.Date;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.VR;
import org.dcm4che2.util.StringUtils;

import pl.rentazo.netraad.diagraad.dicom.StoreContext;

public class StudyEntity
{
    private long pk;
    private String accessionNo;
    private Date createdTime;
    /**
     * Backslash-separated modality codes, for example "CT\MR". addModalityInStudy appends a code
     * only if it is not already present.
     */
    private String modsInStudy;
    /**
     * -1 means unset for both counts. toDicomObject writes whatever value is held, so -1 reaches
     * the output if no setter was called.
     */
    private int numInstances = -1;
    private int numSeries = -1;
    private String refPhysName;
    private String retrieveAet;
    private String studyDate;
    private String studyDesc;
    private String studyId;
    private String studyIuid;
    private String studyTime;
    private Date updatedTime;
    private Date readTime;
    /**
     * Parent patient. toDicomObject dereferences this field, so it must be set first.
     */
    private PatientEntity patient;

    public long getPk()
    {
        return pk;
    }

    public void setPk(long pk)
    {
        this.pk = pk;
    }

    public String getAccessionNo()
    {
        return accessionNo;
    }

    public void setAccessionNo(String accessionNo)
    {
        this.accessionNo = accessionNo;
    }

    public Date getCreatedTime()
    {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime)
    {
        this.createdTime = createdTime;
    }

    /**
     * Splits on the backslash separator; for example, "CT\MR" gives {"CT", "MR"}.
     */
    public String[] getModsInStudyAsArray()
    {
        return StringUtils.split(modsInStudy, '\\');
    }

    public String getModsInStudy()
    {
        return modsInStudy;
    }

    public void setModsInStudy(String modsInStudy)
    {
        this.modsInStudy = modsInStudy;
    }

    public int getNumInstances()
    {
        return numInstances;
    }

    public void setNumInstances(int numInstances)
    {
        this.numInstances = numInstances;
    }

    public int getNumSeries()
    {
        return numSeries;
    }

    public void setNumSeries(int numSeries)
    {
        this.numSeries = numSeries;
    }

    public String getRefPhysName()
    {
        return refPhysName;
    }

    public void setRefPhysName(String refPhysName)
    {
        this.refPhysName = refPhysName;
    }

    public String getRetrieveAet()
    {
        return retrieveAet;
    }

    public void setRetrieveAet(String retrieveAet)
    {
        this.retrieveAet = retrieveAet;
    }

    public String getStudyDate()
    {
        return studyDate;
    }

    public void setStudyDate(String studyDate)
    {
        this.studyDate = studyDate;
    }

    public String getStudyDesc()
    {
        return studyDesc;
    }

    public void setStudyDesc(String studyDesc)
    {
        this.studyDesc = studyDesc;
    }

    public String getStudyId()
    {
        return studyId;
    }

    public void setStudyId(String studyId)
    {
        this.studyId = studyId;
    }

    public String getStudyIuid()
    {
        return studyIuid;
    }

    public void setStudyIuid(String studyIuid)
    {
        this.studyIuid = studyIuid;
    }

    public String getStudyTime()
    {
        return studyTime;
    }

    public void setStudyTime(String studyTime)
    {
        this.studyTime = studyTime;
    }

    public Date getUpdatedTime()
    {
        return updatedTime;
    }

    public void setUpdatedTime(Date updatedTime)
    {
        this.updatedTime = updatedTime;
    }

    public Date getReadTime()
    {
        return readTime;
    }

    public void setReadTime(Date readTime)
    {
        this.readTime = readTime;
    }

    public PatientEntity getPatient()
    {
        return patient;
    }

    public void setPatient(PatientEntity patient)
    {
        this.patient = patient;
    }

    /**
     * Builds an unsaved study: pk is 0, patient is null and both counts are -1. createdTime and
     * updatedTime share one Date object.
     */
    public static StudyEntity createFrom(StoreContext storeContext)
    {
        Date now = new Date();
        DicomObject object = storeContext.getDicomObject();
        StudyEntity study = new StudyEntity();

        study.setAccessionNo(object.getString(Tag.AccessionNumber, ""));
        study.setCreatedTime(now);
        // The first code is stored upper-cased, but updateFrom passes later codes in their
        // received case.
        study.setModsInStudy(object.getString(Tag.Modality, "").toUpperCase());
        study.setRefPhysName(object.getString(Tag.ReferringPhysicianName, ""));
        study.setRetrieveAet(storeContext.getAet());
        study.setStudyDate(object.getString(Tag.StudyDate, ""));
        study.setStudyDesc(object.getString(Tag.StudyDescription, ""));
        study.setStudyId(object.getString(Tag.StudyID, ""));
        study.setStudyIuid(object.getString(Tag.StudyInstanceUID));
        study.setStudyTime(object.getString(Tag.StudyTime, ""));
        study.setUpdatedTime(now);

        return study;
    }

    @Override
    public String toString()
    {
        return String.format("{pk => %d, accno => %s, uid => %s}", new Object[] { Long.valueOf(this.pk), this.accessionNo, this.studyIuid });
    }

    /**
     * Adds a modality code once and ignores null. For example, with "CT" stored, adding "MR" gives
     * "CT\MR", and adding "CT" again finds it in the split array and leaves the value unchanged.
     * The check uses String.equals, so "mr" would be added next to "MR".
     */
    public void addModalityInStudy(String modality)
    {
        if(modality == null || Utils.contains(getModsInStudyAsArray(), modality))
        {
            return;
        }

        // The first code gets no leading separator: null or "" becomes "CT" rather than "\CT".
        if(this.modsInStudy == null || this.modsInStudy.isEmpty())
        {
            this.modsInStudy = modality;

            return;
        }

        this.modsInStudy = (this.modsInStudy + '\\' + modality);
    }

    /**
     * Only modsInStudy and updatedTime change; all other study attributes keep their values from
     * creation.
     */
    public void updateFrom(StoreContext storeContext)
    {
        Date now = new Date();
        DicomObject object = storeContext.getDicomObject();

        // Without a default, getString returns null for a missing Modality, and addModalityInStudy
        // ignores null.
        addModalityInStudy(object.getString(Tag.Modality));
        setUpdatedTime(now);
    }

    /**
     * Writes the study tags onto the patient's object. ModalitiesInStudy receives the backslash
     * string as it is, and DICOM reads that as multiple CS values.
     */
    public DicomObject toDicomObject()
    {
        DicomObject object = this.patient.toDicomObject();

        object.putString(Tag.StudyInstanceUID, VR.UI, this.studyIuid);
        object.putString(Tag.StudyID, VR.SH, this.studyId);
        object.putString(Tag.StudyDate, VR.DA, this.studyDate);
        object.putString(Tag.StudyTime, VR.TM, this.studyTime);
        object.putString(Tag.StudyDescription, VR.LO, this.studyDesc);
        object.putString(Tag.ModalitiesInStudy, VR.CS, this.modsInStudy);
        object.putString(Tag.ReferringPhysicianName, VR.PN, this.refPhysName);
        object.putString(Tag.AccessionNumber, VR.SH, this.accessionNo);
        object.putInt(Tag.NumberOfStudyRelatedSeries, VR.IS, this.numSeries);
        object.putInt(Tag.NumberOfStudyRelatedInstances, VR.IS, this.numInstances);

        return object;
    }
}

/*
 * Bean holding one patient row: the database key, four identifying DICOM attributes as strings, an
 * instance counter and two timestamps. fromDicomObject builds a new, unsaved record from a
 * dataset. It sets both timestamps to the same moment and leaves pk and numInstances at 0.
 * toDicomObject writes the four attributes back into a new dataset and leaves out the key, the
 * counter and the timestamps.
 */
package pl.rentazo.netraad.diagraad.db.model;

import java.util.Date;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.VR;

/**
 * Persistent record of one patient. Its attributes come from the first instance stored.
 */
public class PatientEntity
{
    /**
     * The database key; it stays 0 until set, because fromDicomObject never assigns it.
     */
    private long pk;
    private String id;
    private String name;
    private String birthDate;
    private String sex;
    /**
     * The instance counter that updatePatientNumInstances writes; a record built by
     * fromDicomObject starts at 0.
     */
    private int numInstances;
    private Date createdTime;
    private Date updatedTime;

    public long getPk()
    {
        return pk;
    }

    public void setPk(long pk)
    {
        this.pk = pk;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getBirthDate()
    {
        return birthDate;
    }

    public void setBirthDate(String birthDate)
    {
        this.birthDate = birthDate;
    }

    public String getSex()
    {
        return sex;
    }

    public void setSex(String sex)
    {
        this.sex = sex;
    }

    public int getNumInstances()
    {
        return numInstances;
    }

    public void setNumInstances(int numInstances)
    {
        this.numInstances = numInstances;
    }

    public Date getCreatedTime()
    {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime)
    {
        this.createdTime = createdTime;
    }

    public Date getUpdatedTime()
    {
        return updatedTime;
    }

    public void setUpdatedTime(Date updatedTime)
    {
        this.updatedTime = updatedTime;
    }

    /**
     * Absent tags become empty strings, so the LIKE "%" of the patient search still matches them.
     */
    public static PatientEntity fromDicomObject(DicomObject object)
    {
        // One Date object serves both timestamps, so createdTime and updatedTime are equal on a
        // new record.
        Date now = new Date();
        PatientEntity patient = new PatientEntity();

        patient.setId(object.getString(Tag.PatientID, ""));
        patient.setName(object.getString(Tag.PatientName, ""));
        patient.setBirthDate(object.getString(Tag.PatientBirthDate, ""));
        patient.setSex(object.getString(Tag.PatientSex, ""));
        patient.setCreatedTime(now);
        patient.setUpdatedTime(now);

        return patient;
    }

    @Override
    public String toString()
    {
        // pk is boxed so %d can format it; birth date and sex are left out of the text.
        return String.format("{pk => %d, id => %s, name => %s}", new Object[] { Long.valueOf(this.pk), this.id, this.name });
    }

    /**
     * Only the four patient attributes are written, each with its DICOM VR: LO for the ID, PN for
     * the name, DA for the birth date and CS for sex. Null fields are passed to putString as they
     * are.
     */
    public DicomObject toDicomObject()
    {
        DicomObject object = new BasicDicomObject();

        object.putString(Tag.PatientID, VR.LO, this.id);
        object.putString(Tag.PatientName, VR.PN, this.name);
        object.putString(Tag.PatientBirthDate, VR.DA, this.birthDate);
        object.putString(Tag.PatientSex, VR.CS, this.sex);

        return object;
    }
}

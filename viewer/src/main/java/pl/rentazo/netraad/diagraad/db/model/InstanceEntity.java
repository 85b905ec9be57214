/*
 * Holds one stored DICOM instance: its file path and size, transfer syntax, SOP class and instance
 * UIDs, instance number, acquisition and content date/time, and its parent series.
 * fromStoreContext builds a new entity from a received object and its file. updateFrom refreshes
 * an existing entity from a later store of that instance. toDicomObject works the other way: it
 * gets the series attributes from the parent chain, which in turn asks the study and patient, and
 * then adds the instance-level tags. Dates and times are kept as raw DICOM strings; only
 * createdTime and updatedTime are java.util.Date values.
 */
package pl.rentazo.netraad.diagraad.db.model;

import java.io.File;
import java.util.Date;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.VR;

import pl.rentazo.netraad.diagraad.dicom.StoreContext;

public class InstanceEntity
{
    private long pk;
    private String acquisitionDate;
    private String acquisitionTime;
    private String contentDate;
    private String contentTime;
    private Date createdTime;
    private String filePath;
    private long fileSize;
    private String fileTsuid;
    private String instNo;
    private String retrieveAet;
    private String sopCuid;
    private String sopIuid;
    private Date updatedTime;
    /**
     * Parent series. toDicomObject dereferences this field, so it must be set before that method
     * is called.
     */
    private SeriesEntity series;

    public long getPk()
    {
        return pk;
    }

    public void setPk(long pk)
    {
        this.pk = pk;
    }

    public String getAcquisitionDate()
    {
        return acquisitionDate;
    }

    public void setAcquisitionDate(String acquisitionDate)
    {
        this.acquisitionDate = acquisitionDate;
    }

    public String getAcquisitionTime()
    {
        return acquisitionTime;
    }

    public void setAcquisitionTime(String acquisitionTime)
    {
        this.acquisitionTime = acquisitionTime;
    }

    public String getContentDate()
    {
        return this.contentDate;
    }

    public void setContentDate(String contentDate)
    {
        this.contentDate = contentDate;
    }

    public String getContentTime()
    {
        return this.contentTime;
    }

    public void setContentTime(String contentTime)
    {
        this.contentTime = contentTime;
    }

    public Date getCreatedTime()
    {
        return this.createdTime;
    }

    public void setCreatedTime(Date createdTime)
    {
        this.createdTime = createdTime;
    }

    public String getFilePath()
    {
        return this.filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public long getFileSize()
    {
        return this.fileSize;
    }

    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }

    public String getFileTsuid()
    {
        return this.fileTsuid;
    }

    public void setFileTsuid(String fileTsuid)
    {
        this.fileTsuid = fileTsuid;
    }

    public String getInstNo()
    {
        return this.instNo;
    }

    public void setInstNo(String instNo)
    {
        this.instNo = instNo;
    }

    public String getRetrieveAet()
    {
        return this.retrieveAet;
    }

    public void setRetrieveAet(String retrieveAet)
    {
        this.retrieveAet = retrieveAet;
    }

    public String getSopCuid()
    {
        return this.sopCuid;
    }

    public void setSopCuid(String sopCuid)
    {
        this.sopCuid = sopCuid;
    }

    public String getSopIuid()
    {
        return this.sopIuid;
    }

    public void setSopIuid(String sopIuid)
    {
        this.sopIuid = sopIuid;
    }

    public Date getUpdatedTime()
    {
        return this.updatedTime;
    }

    public void setUpdatedTime(Date updatedTime)
    {
        this.updatedTime = updatedTime;
    }

    public SeriesEntity getSeries()
    {
        return this.series;
    }

    public void setSeries(SeriesEntity series)
    {
        this.series = series;
    }

    @Override
    public String toString()
    {
        return String.format(
                "{pk => %s, iuid => %s, cuid => %s, tsuid => %s, path => %s}",
                new Object[] { Long.valueOf(this.pk), this.sopIuid, this.sopCuid, this.fileTsuid, this.filePath });
    }

    /**
     * Refreshes every field that fromStoreContext sets except sopIuid and createdTime, so the
     * instance keeps its identity and its first creation time. pk and series are left untouched as
     * well.
     */
    public void updateFrom(StoreContext storeContext)
    {
        DicomObject object = storeContext.getDicomObject();
        File file = storeContext.getFile();

        // The "" default turns a missing attribute into an empty string instead of null.
        setAcquisitionDate(object.getString(Tag.AcquisitionDate, ""));
        setAcquisitionTime(object.getString(Tag.AcquisitionTime, ""));
        setContentDate(object.getString(Tag.ContentDate, ""));
        setContentTime(object.getString(Tag.ContentTime, ""));
        setFilePath(file.getPath());
        // File.length returns 0 when the file does not exist, so a missing file is recorded with
        // size 0 rather than causing a failure.
        setFileSize(file.length());
        setFileTsuid(storeContext.getTransferSyntax());
        setInstNo(object.getString(Tag.InstanceNumber, ""));
        setRetrieveAet(storeContext.getAet());
        // Unlike the reads around it, this one has no default, so a missing SOP Class UID is
        // stored as null.
        setSopCuid(object.getString(Tag.SOPClassUID));
        setUpdatedTime(new Date());
    }

    /**
     * Creates an unsaved entity: pk stays 0 and series stays null. The caller must attach a series
     * before toDicomObject can be used.
     */
    public static InstanceEntity fromStoreContext(StoreContext storeContext)
    {
        DicomObject object = storeContext.getDicomObject();
        File file = storeContext.getFile();
        InstanceEntity inst = new InstanceEntity();

        inst.setAcquisitionDate(object.getString(Tag.AcquisitionDate, ""));
        inst.setAcquisitionTime(object.getString(Tag.AcquisitionTime, ""));
        inst.setContentDate(object.getString(Tag.ContentDate, ""));
        inst.setContentTime(object.getString(Tag.ContentTime, ""));
        // createdTime and updatedTime come from two separate new Date() calls, so they can differ
        // by a few milliseconds.
        inst.setCreatedTime(new Date());
        inst.setFilePath(file.getPath());
        inst.setFileSize(file.length());
        inst.setFileTsuid(storeContext.getTransferSyntax());
        inst.setInstNo(object.getString(Tag.InstanceNumber, ""));
        inst.setRetrieveAet(storeContext.getAet());
        inst.setSopCuid(object.getString(Tag.SOPClassUID));
        // SOP Instance UID is also read without a default, so it is null when the attribute is
        // missing.
        inst.setSopIuid(object.getString(Tag.SOPInstanceUID));
        inst.setUpdatedTime(new Date());

        return inst;
    }

    /**
     * Builds a DicomObject whose patient, study and series attributes come from the parent chain,
     * then writes the instance tags with explicit VRs. A null series, study or patient ends in a
     * NullPointerException at the first dereference in the chain.
     */
    public DicomObject toDicomObject()
    {
        DicomObject object = this.series.toDicomObject();

        object.putString(Tag.SOPInstanceUID, VR.UI, this.sopIuid);
        object.putString(Tag.SOPClassUID, VR.UI, this.sopCuid);
        object.putString(Tag.InstanceNumber, VR.IS, this.instNo);
        object.putString(Tag.AcquisitionDate, VR.DA, this.acquisitionDate);
        object.putString(Tag.AcquisitionTime, VR.TM, this.acquisitionTime);
        object.putString(Tag.ContentDate, VR.DA, this.contentDate);
        object.putString(Tag.ContentTime, VR.TM, this.contentTime);

        return object;
    }
}

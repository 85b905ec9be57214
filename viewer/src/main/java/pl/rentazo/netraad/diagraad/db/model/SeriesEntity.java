/*
 * Holds one series: modality, body part, laterality, series number, date, time and description,
 * station, performing physician, frame of reference, an instance count and the parent study.
 * createFrom fills the entity from the first received object of the series. updateFrom only moves
 * the modification time forward for later objects. toDicomObject asks the study for its
 * attributes, which in turn asks the patient, and then adds the series-level tags. Modality, body
 * part and laterality are upper-cased on creation; all other strings are stored as received.
 */
package pl.rentazo.netraad.diagraad.db.model;

import java.util.Date;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.VR;

import pl.rentazo.netraad.diagraad.dicom.StoreContext;

public class SeriesEntity
{
    private long pk;
    private String bodyPart;
    private Date createdTime;
    private String frameOfRefUid;
    private String laterality;
    private String modality;
    /**
     * -1 marks a count that was never set. toDicomObject writes the value as it stands into Number
     * of Series Related Instances, so the output carries -1 unless setNumInstances was called.
     */
    private int numInstances = -1;
    private String perfPhysName;
    private String retrieveAet;
    private String seriesDate;
    private String seriesDesc;
    private String seriesIuid;
    private String seriesNo;
    private String seriesTime;
    private String stationName;
    private Date updatedTime;
    /**
     * Parent study. toDicomObject dereferences this field, so it must be set first.
     */
    private StudyEntity study;

    public long getPk()
    {
        return pk;
    }

    public void setPk(long pk)
    {
        this.pk = pk;
    }

    public String getBodyPart()
    {
        return bodyPart;
    }

    public void setBodyPart(String bodyPart)
    {
        this.bodyPart = bodyPart;
    }

    public Date getCreatedTime()
    {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime)
    {
        this.createdTime = createdTime;
    }

    public String getFrameOfRefUid()
    {
        return frameOfRefUid;
    }

    public void setFrameOfRefUid(String frameOfRefUid)
    {
        this.frameOfRefUid = frameOfRefUid;
    }

    public String getLaterality()
    {
        return laterality;
    }

    public void setLaterality(String laterality)
    {
        this.laterality = laterality;
    }

    public String getModality()
    {
        return modality;
    }

    public void setModality(String modality)
    {
        this.modality = modality;
    }

    public int getNumInstances()
    {
        return numInstances;
    }

    public void setNumInstances(int numInstances)
    {
        this.numInstances = numInstances;
    }

    public String getPerfPhysName()
    {
        return perfPhysName;
    }

    public void setPerfPhysName(String perfPhysName)
    {
        this.perfPhysName = perfPhysName;
    }

    public String getRetrieveAet()
    {
        return retrieveAet;
    }

    public void setRetrieveAet(String retrieveAet)
    {
        this.retrieveAet = retrieveAet;
    }

    public String getSeriesDate()
    {
        return seriesDate;
    }

    public void setSeriesDate(String seriesDate)
    {
        this.seriesDate = seriesDate;
    }

    public String getSeriesDesc()
    {
        return seriesDesc;
    }

    public void setSeriesDesc(String seriesDesc)
    {
        this.seriesDesc = seriesDesc;
    }

    public String getSeriesIuid()
    {
        return seriesIuid;
    }

    public void setSeriesIuid(String seriesIuid)
    {
        this.seriesIuid = seriesIuid;
    }

    public String getSeriesNo()
    {
        return seriesNo;
    }

    public void setSeriesNo(String seriesNo)
    {
        this.seriesNo = seriesNo;
    }

    public String getSeriesTime()
    {
        return seriesTime;
    }

    public void setSeriesTime(String seriesTime)
    {
        this.seriesTime = seriesTime;
    }

    public String getStationName()
    {
        return stationName;
    }

    public void setStationName(String stationName)
    {
        this.stationName = stationName;
    }

    public Date getUpdatedTime()
    {
        return updatedTime;
    }

    public void setUpdatedTime(Date updatedTime)
    {
        this.updatedTime = updatedTime;
    }

    public StudyEntity getStudy()
    {
        return study;
    }

    public void setStudy(StudyEntity study)
    {
        this.study = study;
    }

    /**
     * Builds an unsaved series: pk is 0, study is null and numInstances is -1. The same Date
     * object is stored in both createdTime and updatedTime, so the two start out equal.
     */
    public static SeriesEntity createFrom(StoreContext storeContext)
    {
        Date now = new Date();
        DicomObject object = storeContext.getDicomObject();
        SeriesEntity series = new SeriesEntity();

        // The "" default means toUpperCase always receives a string. For example, a missing Body
        // Part Examined becomes "" and "chest" becomes "CHEST".
        series.setBodyPart(object.getString(Tag.BodyPartExamined, "").toUpperCase());
        series.setCreatedTime(now);
        series.setFrameOfRefUid(object.getString(Tag.FrameOfReferenceUID, ""));
        series.setLaterality(object.getString(Tag.Laterality, "").toUpperCase());
        series.setModality(object.getString(Tag.Modality, "").toUpperCase());
        series.setPerfPhysName(object.getString(Tag.PerformingPhysicianName, ""));
        series.setRetrieveAet(storeContext.getAet());
        series.setSeriesDate(object.getString(Tag.SeriesDate, ""));
        series.setSeriesDesc(object.getString(Tag.SeriesDescription, ""));
        // Series Instance UID is read without a default, so it is null when the attribute is
        // missing.
        series.setSeriesIuid(object.getString(Tag.SeriesInstanceUID));
        series.setSeriesNo(object.getString(Tag.SeriesNumber, ""));
        series.setSeriesTime(object.getString(Tag.SeriesTime, ""));
        series.setStationName(object.getString(Tag.StationName, ""));
        series.setUpdatedTime(now);

        return series;
    }

    @Override
    public String toString()
    {
        return String.format("{pk => %d, mod => %s, uid => %s}", new Object[] { Long.valueOf(this.pk), this.modality, this.seriesIuid });
    }

    /**
     * Ignores the contents of the context. Attributes stay as they are even if a later instance
     * carries different values; only updatedTime moves to the current time.
     */
    public void updateFrom(StoreContext storeContext)
    {
        setUpdatedTime(new Date());
    }

    /**
     * Starts from the study's object, which already holds the patient attributes, and adds the
     * series tags. The instance count is written with putInt as an IS value.
     */
    public DicomObject toDicomObject()
    {
        DicomObject object = this.study.toDicomObject();

        object.putString(Tag.SeriesInstanceUID, VR.UI, this.seriesIuid);
        object.putString(Tag.SeriesNumber, VR.IS, this.seriesNo);
        object.putString(Tag.SeriesDescription, VR.LO, this.seriesDesc);
        object.putString(Tag.Modality, VR.CS, this.modality);
        object.putString(Tag.BodyPartExamined, VR.CS, this.bodyPart);
        object.putString(Tag.Laterality, VR.CS, this.laterality);
        object.putString(Tag.PerformingPhysicianName, VR.PN, this.perfPhysName);
        object.putString(Tag.SeriesDate, VR.DA, this.seriesDate);
        object.putString(Tag.SeriesTime, VR.TM, this.seriesTime);
        object.putString(Tag.StationName, VR.SH, this.stationName);
        object.putInt(Tag.NumberOfSeriesRelatedInstances, VR.IS, this.numInstances);

        return object;
    }
}

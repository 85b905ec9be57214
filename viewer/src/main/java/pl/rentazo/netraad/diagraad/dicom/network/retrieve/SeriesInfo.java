/*
 * Captures one series from a query result object. fromObject copies the UID, number, description,
 * modality and body part, and keeps the source object for access to other attributes. toString
 * gives a one-line summary for display.
 */
package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

public final class SeriesInfo {
    private String seriesUid;
    private String seriesNumber;
    private String description;
    private String modality;
    private String bodyPart;
    private DicomObject dicomObject;

    public static SeriesInfo fromObject(DicomObject dicomObject) {
        SeriesInfo seriesInfo = new SeriesInfo();
        seriesInfo.seriesUid = dicomObject.getString(Tag.SeriesInstanceUID);
        // Series number and body part default to an empty string when absent. UID, description and
        // modality stay null in that case, so toString can print "null" for them.
        seriesInfo.seriesNumber = dicomObject.getString(Tag.SeriesNumber, "");
        seriesInfo.description = dicomObject.getString(Tag.SeriesDescription);
        seriesInfo.modality = dicomObject.getString(Tag.Modality);
        seriesInfo.bodyPart = dicomObject.getString(Tag.BodyPartExamined, "");
        seriesInfo.dicomObject = dicomObject;

        return seriesInfo;
    }

    public final String getSeriesUid() {
        return seriesUid;
    }

    public final String getSeriesNumber() {
        return seriesNumber;
    }

    public final String getDescription() {
        return description;
    }

    public final String getModality() {
        return modality;
    }

    public final String getBodyPart() {
        return bodyPart;
    }

    public final DicomObject getDicomObject() {
        return dicomObject;
    }

    @Override
    public final String toString() {
        return String.format("%s, %s [descr: %s, body part: %s, uid: %s]",
                modality, seriesNumber, description, bodyPart, seriesUid);
    }
}

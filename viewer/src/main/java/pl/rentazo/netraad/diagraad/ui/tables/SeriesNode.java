/*
 * Flattens one series into the seven display fields that StudySeriesTableModel reads, taking them
 * either from a local SeriesEntity or from a PACS SeriesInfo. Both constructors fill the same
 * fields, so callers need not know which source a node came from.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

import org.dcm4che2.data.Tag;

import pl.rentazo.netraad.diagraad.db.model.SeriesEntity;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.SeriesInfo;

/**
 * One series of a StudyNode, from the local archive or from a PACS answer.
 */
public final class SeriesNode {

    private String number;
    private String modality;
    private String description;
    private String date;
    private String time;
    private String bodyPart;
    private int instances;

    public SeriesNode(SeriesEntity series) {
        number = series.getSeriesNo();
        modality = series.getModality();
        description = series.getSeriesDesc();
        date = series.getSeriesDate();
        time = series.getSeriesTime();
        bodyPart = series.getBodyPart();
        instances = series.getNumInstances();
    }

    public SeriesNode(SeriesInfo series) {
        number = series.getSeriesNumber();
        modality = series.getModality();
        description = series.getDescription();
        bodyPart = series.getBodyPart();
        // Date, time and instance count come from the attached DICOM object. Without one, the date
        // and time stay null and the instance count stays 0.
        if (series.getDicomObject() != null) {
            date = series.getDicomObject().getString(Tag.SeriesDate);
            time = series.getDicomObject().getString(Tag.SeriesTime);
            // Defaults to 0 when the Number of Series Related Instances attribute is absent.
            instances = series.getDicomObject().getInt(Tag.NumberOfSeriesRelatedInstances, 0);
        }
    }

    public final String getNumber() {
        return number;
    }

    public final String getModality() {
        return modality;
    }

    public final String getDescription() {
        return description;
    }

    public final String getDate() {
        return date;
    }

    public final String getTime() {
        return time;
    }

    public final String getBodyPart() {
        return bodyPart;
    }

    public final int getInstances() {
        return instances;
    }
}

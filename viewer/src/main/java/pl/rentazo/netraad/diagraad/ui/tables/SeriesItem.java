/*
 * Wraps one DICOMDIR series record so that it can be passed around and read back with getRecord.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

import org.dcm4che2.data.DicomObject;

/**
 * One series record of a DICOMDIR.
 */
public final class SeriesItem {

    private DicomObject record;

    SeriesItem(DicomObject record) {
        this.record = record;
    }

    public final DicomObject getRecord() {
        return record;
    }
}

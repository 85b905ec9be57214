package pl.rentazo.netraad.diagraad.model;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;

/**
 * A model series entry.
 */
public class SeriesEntry extends Series {

    /**
     * Creates an instance of the series entry.
     *
     * @param image a DICOM image
     * @param series a model study entry
     */
    public SeriesEntry(final DicomImage image, final Study series) {

        super();
        // The owning study is assigned before load(image), so it is already set while loading
        // runs.
        study = series;
        load(image);
    }

    /**
     * Creates a new instance of the series entry.
     */
    public SeriesEntry() {
        super();
    }
}

package pl.rentazo.netraad.diagraad.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.Serializable;

import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.SeriesEntry;

/**
 * Implementation of {@link java.awt.datatransfer.Transferable} for DICOM image series.
 */
public final class SeriesTransferable implements Transferable, Serializable {

    /**
     * Series data flavor. Should be used when performing operations
     * on data.
     */
    public static DataFlavor seriesFlavor = new DataFlavor(SeriesEntry.class, "Series");
    /**
     * Supported flavors.
     */
    private static DataFlavor[] flavor =
            {
                    seriesFlavor
            };
    /**
     * Transferred DICOM image series.
     */
    private Series series = null;

    /**
     * Cretes new series drag&drop handler for DICOM
     * series.
     *
     * @param second Series to be dragged.
     */
    public SeriesTransferable(Series second) {
        // The series is kept by reference, and getTransferData returns this same object.
        series = second;
    }

    /**
     * Gets transferable object.
     *
     * @param f Data flavor (implementation ignores flavor)
     * @return Dragged series. Object should be cast to proper type to
     * be usable.
     */
    @Override
    public final Object getTransferData(DataFlavor f) {
        // The flavor is not checked, so any flavor returns the series. Callers should test
        // isDataFlavorSupported first.
        return this.series;
    }

    /**
     * Gets supported data flavours. Currently only one data flavour has been
     * implemented.
     */
    @Override
    public final DataFlavor[] getTransferDataFlavors() {
        // Returns the shared static array itself, not a copy.
        return flavor;
    }

    /**
     * Tests if given flavour is supported by this drag&drop handler.
     *
     * @param f Flavor to be tested.
     */
    @Override
    public final boolean isDataFlavorSupported(DataFlavor f) {
        // Only seriesFlavor matches. A null argument yields false.
        return seriesFlavor.equals(f);
    }
}

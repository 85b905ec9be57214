package pl.rentazo.netraad.diagraad.ecgprint;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.io.DicomInputStream;

/**
 * Konwertuje plik na obiekt DicomObject.
 *
 */
public class DicomFileReader {
    private static Logger logger = Logger.getLogger(DicomFileReader.class);

    /**
     * Inicjalizuje obiekt DicomObject, wypełniając go danymi z pliku dicom.
     *
     * @param file
     *            plik dicom
     * @return wypelniony obiekt DicomObject lub null w razie bledu
     */
    public static DicomObject readDataset(File file) {
        // Any failure while opening or parsing returns null. The stream is closed in finally on
        // both paths, and a failed close is only logged, so a parsed object is still returned.
        DicomObject obj = null;
        DicomInputStream d = null;

        try {
            logger.debug("Starting to load the dataset from the file");
            d = new DicomInputStream(file);
            obj = d.readDicomObject();
        } catch (Exception e) {
            logger.error("Dataset loading procedure failure: " + e.toString());
            return null;
        } finally {
            try {
                if (d != null)
                    d.close();
            } catch (IOException e2) {
                logger.error("Cannot close inputStream (getDatasetFromFileWithPD): " + e2.toString());
            }
        }

        return obj;
    }
}

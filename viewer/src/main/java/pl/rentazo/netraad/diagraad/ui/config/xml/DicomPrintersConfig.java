/*
 * Root of the DICOM printer XML: it holds the optional version attribute and the list of
 * DicomPrinter entries that Simple reads and writes, plus fixed option strings and a default
 * resolution. The option arrays are plain public constants, and no DicomPrinter setter checks
 * values against them. getDicomPrinters creates the list on first use, so callers can add printers
 * to a config loaded from a file that had none.
 */
package pl.rentazo.netraad.diagraad.ui.config.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 *  XML definition of DICOM printers
 */
@Root
public class DicomPrintersConfig {
    /**
     * Each \\ in these Java literals is a single backslash in the value, so the first entry reads
     * STANDARD\1,1, the DICOM STANDARD\C,R layout form.
     */
    public static final String[] IMAGE_DISPLAY_FORMAT = {
            "STANDARD\\1,1", "STANDARD\\1,2","STANDARD\\2,1","STANDARD\\2,2",
            "STANDARD\\2,3", "STANDARD\\2,4","STANDARD\\3,2","STANDARD\\3,3",
            "STANDARD\\3,4", "STANDARD\\3,5","STANDARD\\4,3","STANDARD\\4,4",
            "STANDARD\\4,5", "STANDARD\\4,6","STANDARD\\5,3","STANDARD\\5,4",
            "STANDARD\\5,5","STANDARD\\5,6","STANDARD\\5,7"
    };
    public static final String[] PRINT_PRIORITY = {"HIGH","MED", "LOW"};
    public static final String[] MEDUIM_TYPE = {"BLUE FILM","CLEAR FILM", "PAPER", "MAMMO BLUE FILM", "MAMMO CLEAR FILM" };
    public static final String[] FILM_SIZE_ID = {"8INX10IN", "8_5INX11IN", "10INX12IN", "10INX14IN", "11INX14IN",
            "11INX17IN", "14INX14IN", "14INX17IN", "24CMX24CM", "24CMX30CM", "A4", "A3" };
    public static final String[] SMOOTHING_TYPE = {"MEDIUM", "SHARP", "SMOOTH", "NONE" };
    public static final String[] FILM_ORIENTATION = {"PORTRAIT", "LANDSCAPE" };
    public static final String[] FILM_DESTINATION = {"BIN_1", "BIN_2", "PROCESSOR", "MAGAZINE" };
    public static final String[] MAGNIFICATION_TYPE = {"BILINEAR", "CUBIC", "REPLICATE", "NONE" };
    public static final String[] BORDER_DENSITY = {"WHITE","BLACK"};
    public static final String[] EMPTY_IMAGE_DENSITY = {"WHITE","BLACK"};
    public static final String[] TRIM = {"YES", "NO" };
    public static final String[] RESOLUTION_DPI = {"75", "100", "150", "200", "300", "600", "1200" };
    public static final String CONFIG_VERSION = "1.0";
    /**
     * Index into RESOLUTION_DPI: 0 is "75", 1 "100", 2 "150", 3 "200", so the default is "200";
     * reordering or shortening the array changes or breaks it.
     */
    public static final int DEFAULT_RESOLUTION_INDEX = 3;

    public static String getDefaultResolution() {
        return RESOLUTION_DPI[DEFAULT_RESOLUTION_INDEX];
    }

    /**
     * Optional, so this stays null when the XML has no list element; read it through
     * getDicomPrinters.
     */
    @ElementList(required = false)
    private List<DicomPrinter> dicomPrinters;

    @Attribute(required = false)
    private String version;

    /**
     * Returns the live list held by this config, so adding or removing printers through it changes
     * what gets saved; setDicomPrinters(null) brings back the lazily created empty list.
     */
    public List<DicomPrinter> getDicomPrinters() {
        if (dicomPrinters == null) {
            dicomPrinters = new ArrayList<>();
        }
        return dicomPrinters;
    }

    public void setDicomPrinters(List<DicomPrinter> printer) {
        this.dicomPrinters = printer;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String configVersion) {
        this.version = configVersion;
    }

}

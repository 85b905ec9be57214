/*
 * Holds static lookup tables: DICOM modality codes, patient sex codes, a map from language code to
 * a language and country pair, and the order in which languages are listed. The map is filled once
 * in the static initializer, which also sets the order array.
 */
package pl.rentazo.netraad.diagraad.codes;

import java.util.HashMap;
import java.util.Map;

public final class DicomTables {

    public static final String[] modalities = new String[]{"CR", // Computed Radiography
            "CT", // Computed Tomography
            "DX", // Digital Radiography
            "ECG", // ECG
            "ES", // Endoscopy
            "IO", // Intra-Oral Radiography
            "MG", // Mammography
            "MR", // Magnetic Resonance
            "NM", // Nuclear Medicine
            "OT", // Other
            "PT", // PET
            "RF", // Radiofluoroscopy
            "SC", // Secondary Capture
            "US", // Ultrasound
            "XA"                                 // X-Ray Angiography
    };

    /**
     * Index 0 is the empty string, placed ahead of M, F and O.
     */
    public static final String[] sexCodes = new String[]{"", "M", "F", "O"};

    /**
     * Each value is a language code followed by a country code; for example "cs" maps to {"cs",
     * "CZ"}.
     */
    public static final Map<String, String[]> localesByLanguage = new HashMap<>();

    public static final String[] languageOrder;

    static {
        localesByLanguage.put("pl", new String[]{"pl", "PL"});
        localesByLanguage.put("en", new String[]{"en", "US"});
        localesByLanguage.put("de", new String[]{"de", "DE"});
        localesByLanguage.put("ru", new String[]{"ru", "RU"});
        localesByLanguage.put("sk", new String[]{"sk", "SK"});
        localesByLanguage.put("cs", new String[]{"cs", "CZ"});
        // Only four of the six mapped languages appear here; sk and cs have locale entries but no
        // place in this order.
        languageOrder = new String[]{"en", "pl", "ru", "de"};
    }
}

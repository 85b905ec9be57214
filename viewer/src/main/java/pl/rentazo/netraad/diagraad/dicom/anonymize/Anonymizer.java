/*
 * Overwrites a DICOM file with an anonymized copy. anonymize loads anonymize.properties from the
 * class's package, where each key names a tag and each value is the text to store there. It hands
 * every pair to a DicomImageConverter set to Implicit VR Little Endian and writes the result to a
 * sibling temporary file. It then copies that file over the original and deletes it.
 */
package pl.rentazo.netraad.diagraad.dicom.anonymize;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.TransferSyntax;
import org.dcm4che2.data.VR;

import pl.rentazo.netraad.diagraad.dicom.image.DicomImageConverter;

public final class Anonymizer {

    private static final String TMP_SUFFIX = ".tmp";
    private static final String PROPERTIES_FILE = "anonymize.properties";

    // Private tags of group 0137 need an explicit VR when written.
    private static final Map<String, Integer> TAG_CODES;
    private static final Map<String, VR> TAG_VRS;

    static {
        TAG_CODES = new HashMap<>();
        TAG_CODES.put("01375010", 0x01375010);
        TAG_CODES.put("01375020", 0x01375020);
        TAG_CODES.put("01375040", 0x01375040);
        TAG_VRS = new HashMap<>();
        TAG_VRS.put("01375010", VR.PN);
        TAG_VRS.put("01375020", VR.LO);
        TAG_VRS.put("01375040", VR.CS);
    }

    private Anonymizer() {}

    /**
     * The method never returns false.
     */
    public static boolean anonymize(final File file) throws IOException {
        // For example, a.dcm converts into a.dcm.tmp in the same directory.
        final File tempFile = new File(file.getPath() + TMP_SUFFIX);
        final DicomImageConverter converter = new DicomImageConverter();
        converter.setTransferSyntax(TransferSyntax.ImplicitVRLittleEndian.uid());
        Properties properties = new Properties();
        try (InputStream in = Anonymizer.class.getResourceAsStream(PROPERTIES_FILE)) {
            properties.load(in);
        }
        for (Object key : properties.keySet()) {
            String tag = key.toString();
            // Keys listed in TAG_CODES go through setAttributeWithVr with their fixed VR, and
            // every other key is parsed with Tag.toTag and set without one.
            if (TAG_CODES.containsKey(key)) {
                converter.setAttributeWithVr(TAG_CODES.get(tag), TAG_VRS.get(tag), properties.getProperty(tag));
            } else {
                converter.setAttribute(Tag.toTag(tag), properties.getProperty(tag));
            }
        }
        converter.convert(file, tempFile);
        // The copy runs only after convert returns, so a failed conversion leaves the original
        // untouched. The temporary file is deleted only after the copy succeeds.
        FileUtils.copyFile(tempFile, file);
        FileUtils.forceDelete(tempFile);
        return true;
    }
}

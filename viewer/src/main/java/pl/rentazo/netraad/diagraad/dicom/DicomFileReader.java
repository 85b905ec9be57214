/*
 * Static helpers that parse only a DICOM file's header, stopping at pixel data. They return the
 * header, decide whether the viewer should open the file, or read the study UID. Each opens its
 * own stream and closes it in finally. Errors go to the log instead of the caller, and a fallback
 * value is returned.
 */
package pl.rentazo.netraad.diagraad.dicom;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.StopTagInputHandler;
import org.dcm4che2.util.CloseUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;

public final class DicomFileReader {

    private static final Logger LOG = LoggerFactory.getLogger(DicomFileReader.class);

    private DicomFileReader() {}

    public static DicomObject readDicomFile(File dicomFile) {

        // Stays empty when reading fails, so a failed read returns an empty object rather than
        // null.
        DicomObject obj = new BasicDicomObject();
        DicomInputStream dis = null;

        try {
            dis = new DicomInputStream(dicomFile);
            // Stopping at pixel data means the image bytes are never read, only the header before
            // them.
            dis.setHandler(new StopTagInputHandler(Tag.PixelData));
            obj = dis.readDicomObject();
        } catch (IOException e) {
            LOG.error("Error while reading DICOM file", e);
        } finally {
            CloseUtils.safeClose(dis);
        }

        return obj;
    }

    /**
     * False if the header cannot be parsed, has no SOP Class UID, or, outside ECG mode, names one
     * of the listed waveform classes.
     */
    public static boolean isSupportedFile(File dicomTestFile) {

        boolean result = true;
        DicomInputStream dis = null;
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(dicomTestFile));
            dis = new DicomInputStream(in);
            dis.setHandler(new StopTagInputHandler(Tag.PixelData));
            DicomObject obj = dis.readDicomObject();
            String sopClassUID = obj.getString(Tag.SOPClassUID);
            // A missing UID marks the file unsupported, but the waveform check still runs, where
            // equals with a null argument is false.
            if (sopClassUID == null || sopClassUID.isEmpty()) {
                LOG.error("Couldn't read SOP Class UID for file {}: {}", dicomTestFile, sopClassUID);
                result = false;
            }
            // waveform storage classes
            if (!DicomViewer.isEcg()) {
                if ("1.2.840.10008.5.1.4.1.1.9.1.1".equals(sopClassUID) ||
                    "1.2.840.10008.5.1.4.1.1.9.1.2".equals(sopClassUID) ||
                    "1.2.840.10008.5.1.4.1.1.9.1.3".equals(sopClassUID) ||
                    "1.2.840.10008.5.1.4.1.1.9.2.1".equals(sopClassUID) ||
                    "1.2.840.10008.5.1.4.1.1.9.3.1".equals(sopClassUID) ||
                    "1.2.840.10008.5.1.4.1.1.9.4.1".equals(sopClassUID) ||
                    "1.2.840.10008.5.1.4.1.1.9.4.2".equals(sopClassUID) ||
                    "1.2.840.10008.5.1.4.1.1.9.5.1".equals(sopClassUID) ||
                    "1.2.840.10008.5.1.4.1.1.9.6.1".equals(sopClassUID)) {
                    result = false;
                }
            }
        } catch (Throwable e) {
            // Throwable is caught, so any failure during parsing only marks the file unsupported.
            LOG.error("Couldn't read file {}: {}", dicomTestFile, e.getMessage());
            result = false;
        } finally {
            CloseUtils.safeClose(dis);
            CloseUtils.safeClose(in);
        }

        return result;
    }

    /**
     * Returns null when the read fails or the header has no study UID; a failure is logged with
     * its message only, without the stack trace.
     */
    public static String readStudyUid(File dicomFile, int i) {
        DicomInputStream dis = null;
        String studyInstanceUID = null;
        try {
            dis = new DicomInputStream(dicomFile);
            dis.setHandler(new StopTagInputHandler(Tag.PixelData));
            DicomObject obj = dis.readDicomObject();
            studyInstanceUID = obj.getString(Tag.StudyInstanceUID);
        } catch (IOException e) {
            LOG.error("Couldn't read file {}: {}", dicomFile, e.getMessage());
        } finally {
            CloseUtils.safeClose(dis);
        }
        return studyInstanceUID;
    }
}

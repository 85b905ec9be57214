/*
 * Turns a JPEG file into a Secondary Capture DICOM file without decoding its pixels. Callers set
 * attributes by hex tag with setTag, then call write, which reads only the image size and band
 * count through ImageIO. write copies those attributes into a new dataset and fills in the SOP,
 * series and pixel-description attributes. It then wraps the raw JPEG bytes as encapsulated pixel
 * data and writes the result with JPEG Baseline file meta information. The attributes stay in the
 * object across calls, but each write makes new SOP instance and series UIDs.
 */
package pl.rentazo.netraad.diagraad.dicom.image;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.VR;
import org.dcm4che2.io.DicomOutputStream;
import org.dcm4che2.util.UIDUtils;

/**
 * Attributes of a Secondary Capture image whose pixel data is a JPEG file, written as JPEG
 * Baseline without re-encoding.
 */
public final class DicomTagSet {

    private static final String SECONDARY_CAPTURE = "1.2.840.10008.5.1.4.1.1.7";
    private static final String JPEG_BASELINE = "1.2.840.10008.1.2.4.50";

    private final DicomObject attributes = new BasicDicomObject();

    /** hexTag: eight hex digits, e.g. "00100010"; a null value is written empty. */
    public final void setTag(String hexTag, String value) {
        // The string is parsed as a long and then cast, so tags above 7FFFFFFF, such as
        // "FFFE0000", still parse, where an int parse would overflow and throw.
        attributes.putString((int) Long.parseLong(hexTag, 16), null, value);
    }

    public final void write(File jpeg, File dcm) throws IOException {
        int width;
        int height;
        int components;
        ImageInputStream in = ImageIO.createImageInputStream(jpeg);
        try {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            // ImageIO found no reader for the stream, so the size and band count cannot be read.
            if (!readers.hasNext()) {
                throw new IOException("Not a JPEG file: " + jpeg);
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                width = reader.getWidth(0);
                height = reader.getHeight(0);
                // The band count becomes Samples per Pixel, for example 1 for a grayscale JPEG and
                // 3 for a colour one.
                components = reader.getRawImageType(0).getNumBands();
            } finally {
                // The reader is disposed before the stream it reads is closed by the outer
                // finally.
                reader.dispose();
            }
        } finally {
            in.close();
        }

        DicomObject dataset = new BasicDicomObject();
        // Caller attributes are copied first, so the puts below replace any caller value for the
        // same tag; for example, setTag("00080060", "CT") still ends up as Modality "OT".
        attributes.copyTo(dataset);
        String iuid = UIDUtils.createUID();
        dataset.putString(Tag.SOPClassUID, VR.UI, SECONDARY_CAPTURE);
        dataset.putString(Tag.SOPInstanceUID, VR.UI, iuid);
        dataset.putString(Tag.SeriesInstanceUID, VR.UI, UIDUtils.createUID());
        dataset.putString(Tag.Modality, VR.CS, "OT");
        dataset.putString(0x00080064, VR.CS, "WSD"); // Conversion Type
        dataset.putString(Tag.InstanceNumber, VR.IS, "1");
        dataset.putInt(Tag.SamplesPerPixel, VR.US, components);
        // One band gives MONOCHROME2; any other count, for example 3, gives YBR_FULL_422.
        dataset.putString(Tag.PhotometricInterpretation, VR.CS, components == 1 ? "MONOCHROME2" : "YBR_FULL_422");
        if (components > 1) {
            // Planar Configuration is written only when there is more than one sample per pixel.
            dataset.putInt(0x00280006, VR.US, 0); // Planar Configuration
        }
        dataset.putInt(Tag.Rows, VR.US, height);
        dataset.putInt(Tag.Columns, VR.US, width);
        dataset.putInt(Tag.BitsAllocated, VR.US, 8);
        dataset.putInt(Tag.BitsStored, VR.US, 8);
        dataset.putInt(Tag.HighBit, VR.US, 7);
        dataset.putInt(Tag.PixelRepresentation, VR.US, 0);
        // The first fragment is an empty Basic Offset Table, so the JPEG data goes into the second
        // fragment.
        dataset.putFragments(Tag.PixelData, VR.OB, false).addFragment(new byte[0]);
        // The whole JPEG file becomes a single fragment; an odd length such as 1001 bytes is
        // padded with one zero byte to 1002 by Arrays.copyOf.
        byte[] pixels = Files.readAllBytes(jpeg.toPath());
        // fragments have an even length
        dataset.get(Tag.PixelData).addFragment(pixels.length % 2 == 0 ? pixels : Arrays.copyOf(pixels, pixels.length + 1));
        // The meta information uses the same SOP class and instance UID as the dataset, and
        // declares JPEG Baseline because the bytes are stored as they are.
        dataset.initFileMetaInformation(SECONDARY_CAPTURE, iuid, JPEG_BASELINE);

        // The stream is closed in the finally block even when writing fails, which can leave a
        // partly written file.
        DicomOutputStream out = new DicomOutputStream(dcm);
        try {
            out.writeDicomFile(dataset);
        } finally {
            out.close();
        }
    }
}

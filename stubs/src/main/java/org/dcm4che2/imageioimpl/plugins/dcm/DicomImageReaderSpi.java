// Stand-in for dcm4che2 DicomImageReaderSpi: registers the "DICOM" image reader with ImageIO.
package org.dcm4che2.imageioimpl.plugins.dcm;

import java.io.EOFException;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class DicomImageReaderSpi extends ImageReaderSpi {

    static final String[] NAMES = { "DICOM", "dicom" };
    static final String[] SUFFIXES = { "dcm" };
    static final String[] MIME_TYPES = { "application/dicom" };

    public DicomImageReaderSpi() {
        super("stand-in", "1.0", NAMES, SUFFIXES, MIME_TYPES, DicomImageReader.class.getName(),
                new Class<?>[] { ImageInputStream.class }, new String[] { DicomImageWriterSpi.class.getName() },
                false, null, null, null, null, false, null, null, null, null);
    }

    /** A Part 10 file: "DICM" after the 128-byte preamble. */
    @Override
    public boolean canDecodeInput(Object source) throws IOException {
        if (!(source instanceof ImageInputStream)) {
            return false;
        }
        ImageInputStream iis = (ImageInputStream) source;
        byte[] b = new byte[132];
        iis.mark();
        try {
            iis.readFully(b);
        } catch (EOFException e) {
            return false;
        } finally {
            iis.reset();
        }
        // Only the 128-byte preamble followed by "DICM" is recognised here, whereas dcm4che2 also
        // accepts a data set without a preamble that opens with a group 0008 element.
        return b[128] == 'D' && b[129] == 'I' && b[130] == 'C' && b[131] == 'M';
    }

    @Override
    public ImageReader createReaderInstance(Object extension) {
        return new DicomImageReader(this);
    }

    @Override
    public String getDescription(Locale locale) {
        return "DICOM image reader";
    }
}

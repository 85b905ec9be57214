// Stand-in for dcm4che2 DicomImageWriterSpi: registers the "DICOM" image writer with ImageIO.
package org.dcm4che2.imageioimpl.plugins.dcm;

import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

public class DicomImageWriterSpi extends ImageWriterSpi {

    public DicomImageWriterSpi() {
        super("stand-in", "1.0", DicomImageReaderSpi.NAMES, DicomImageReaderSpi.SUFFIXES,
                DicomImageReaderSpi.MIME_TYPES, DicomImageWriter.class.getName(),
                new Class<?>[] { ImageOutputStream.class }, new String[] { DicomImageReaderSpi.class.getName() },
                false, null, null, null, null, false, null, null, null, null);
    }

    @Override
    public boolean canEncodeImage(ImageTypeSpecifier type) {
        return true;
    }

    @Override
    public ImageWriter createWriterInstance(Object extension) {
        return new DicomImageWriter(this);
    }

    @Override
    public String getDescription(Locale locale) {
        return "DICOM image writer";
    }
}

// Stand-in for dcm4che2 DicomImageWriter: writes a Part 10 file in Implicit VR Little Endian with native frames.
package org.dcm4che2.imageioimpl.plugins.dcm;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.TransferSyntax;
import org.dcm4che2.data.UID;
import org.dcm4che2.data.VR;
import org.dcm4che2.imageio.plugins.dcm.DicomStreamMetaData;
import org.dcm4che2.io.DicomOutputStream;

public class DicomImageWriter extends ImageWriter {

    private static final int PlanarConfiguration = 0x00280006;

    private DicomOutputStream dos;
    private int bytesPerSample;
    private long length;

    public DicomImageWriter(ImageWriterSpi spi) {
        super(spi);
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return new DicomStreamMetaData();
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier type, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata in, ImageWriteParam param) {
        return in instanceof DicomStreamMetaData ? in : null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata in, ImageTypeSpecifier type, ImageWriteParam param) {
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        prepareWriteSequence(streamMetadata);
        writeToSequence(image, param);
        endWriteSequence();
    }

    /**
     * Writes the meta information and the data set of the stream metadata (without its pixel
     * data) and the Pixel Data header for NumberOfFrames frames; colour frames are written as
     * interleaved RGB.
     */
    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        final ImageOutputStream ios = (ImageOutputStream) getOutput();
        if (ios == null) {
            throw new IllegalStateException("Output not set");
        }
        DicomObject ds = new BasicDicomObject();
        ((DicomStreamMetaData) streamMetadata).getDicomObject().copyTo(ds);
        ds.putString(Tag.TransferSyntaxUID, VR.UI, UID.ImplicitVRLittleEndian);
        int samples = ds.getInt(Tag.SamplesPerPixel, 1);
        if (samples == 3) {
            ds.putInt(PlanarConfiguration, VR.US, 0);
            ds.putString(Tag.PhotometricInterpretation, VR.CS, "RGB");
        }
        bytesPerSample = ds.getInt(Tag.BitsAllocated, 8) > 8 ? 2 : 1;
        length = (long) ds.getInt(Tag.NumberOfFrames, 1) * ds.getInt(Tag.Rows) * ds.getInt(Tag.Columns) * samples
                * bytesPerSample;
        dos = new DicomOutputStream(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                ios.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                ios.write(b, off, len);
            }
        });
        dos.writeFileMetaInformation(ds);
        List<Integer> drop = new ArrayList<Integer>();
        for (DicomElement e : ds) {
            if ((e.tag() & 0xFFFFFFFFL) >= Tag.PixelData) {
                drop.add(e.tag());
            }
        }
        for (int tag : drop) {
            ds.remove(tag);
        }
        dos.writeDataset(ds, TransferSyntax.ImplicitVRLittleEndian);
        long len = length + 1 & ~1L;
        dos.write(new byte[] { (byte) 0xE0, 0x7F, 0x10, 0, (byte) len, (byte) (len >> 8), (byte) (len >> 16),
                (byte) (len >> 24) });
    }

    /** Writes the samples of one frame, little endian. */
    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException {
        Raster r = image.hasRaster() ? image.getRaster()
                : image.getRenderedImage() instanceof BufferedImage
                        ? ((BufferedImage) image.getRenderedImage()).getRaster()
                        : image.getRenderedImage().getData();
        int[] px = r.getPixels(r.getMinX(), r.getMinY(), r.getWidth(), r.getHeight(), (int[]) null);
        byte[] b = new byte[px.length * bytesPerSample];
        for (int i = 0; i < px.length; i++) {
            b[i * bytesPerSample] = (byte) px[i];
            if (bytesPerSample == 2) {
                b[2 * i + 1] = (byte) (px[i] >> 8);
            }
        }
        dos.write(b);
    }

    /** Pads odd pixel data to even length. */
    @Override
    public void endWriteSequence() throws IOException {
        if ((length & 1) != 0) {
            dos.write(0);
        }
        dos.flush();
        dos = null;
    }
}

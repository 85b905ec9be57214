// Stand-in for dcm4che2 DicomImageReader: stored pixel values of native, RLE (PS3.5 G) and JPEG (through the JDK) frames.
package org.dcm4che2.imageioimpl.plugins.dcm;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.image.ColorModelFactory;
import org.dcm4che2.imageio.plugins.dcm.DicomStreamMetaData;
import org.dcm4che2.io.DicomInputStream;

public class DicomImageReader extends ImageReader {

    private static final String RLE = "1.2.840.10008.1.2.5";
    private static final String JPEG = "1.2.840.10008.1.2.4.";
    private static final int PlanarConfiguration = 0x00280006;

    private DicomObject ds;
    private DicomElement pixelData;
    private String tsuid;
    private List<byte[]> frameData;
    private int frames, rows, cols, samples, allocated, stored;
    private boolean signed;

    public DicomImageReader(ImageReaderSpi spi) {
        super(spi);
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        ds = null;
        pixelData = null;
        frameData = null;
    }

    /** Reads the whole data set once; the pixel data element is kept apart from it. */
    private void readHeader() throws IOException {
        if (ds != null) {
            return;
        }
        final ImageInputStream iis = (ImageInputStream) getInput();
        if (iis == null) {
            throw new IllegalStateException("Input not set");
        }
        iis.seek(0);
        DicomInputStream din = new DicomInputStream(new InputStream() {
            @Override
            public int read() throws IOException {
                return iis.read();
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return iis.read(b, off, len);
            }
        });
        DicomObject obj = din.readDicomObject();
        pixelData = obj.remove(Tag.PixelData);
        tsuid = obj.getString(Tag.TransferSyntaxUID, "1.2.840.10008.1.2");
        frames = obj.getInt(Tag.NumberOfFrames, 1);
        rows = obj.getInt(Tag.Rows);
        cols = obj.getInt(Tag.Columns);
        samples = obj.getInt(Tag.SamplesPerPixel, 1);
        allocated = obj.getInt(Tag.BitsAllocated, 8);
        stored = obj.getInt(Tag.BitsStored, allocated);
        signed = obj.getInt(Tag.PixelRepresentation) != 0;
        ds = obj;
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        readHeader();
        return frames;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        readHeader();
        return cols;
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        readHeader();
        return rows;
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        return Collections.singletonList(new ImageTypeSpecifier(read(imageIndex))).iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        readHeader();
        DicomStreamMetaData meta = new DicomStreamMetaData();
        meta.setDicomObject(ds);
        return meta;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) {
        return null;
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        WritableRaster raster = (WritableRaster) readRaster(imageIndex, param);
        return new BufferedImage(ColorModelFactory.createColorModel(ds), raster, false, null);
    }

    @Override
    public Raster readRaster(int frame, ImageReadParam param) throws IOException {
        readHeader();
        if (pixelData == null) {
            throw new IIOException("No pixel data");
        }
        if (frame < 0 || frame >= frames) {
            throw new IndexOutOfBoundsException("frame " + frame + " of " + frames);
        }
        if (!pixelData.hasFragments()) {
            int len = rows * cols * samples * (allocated >> 3);
            boolean planar = samples > 1 && ds.getInt(PlanarConfiguration) == 1;
            return toRaster(pixelData.getBytes(), frame * len, pixelData.bigEndian(), planar);
        }
        byte[] b = frameData().get(frame);
        if (tsuid.equals(RLE)) {
            return toRaster(decodeRle(b), 0, false, false);
        }
        if (tsuid.startsWith(JPEG)) {
            // Every transfer syntax with this prefix is handed to whatever ImageIO readers are
            // registered. The JDK's own readers decode no JPEG-LS, JPEG 2000 or lossless JPEG, so
            // without other plugins those frames fail here with IIOException, while dcm4che2
            // chooses a codec reader for each transfer syntax.
            return decodeJpeg(b);
        }
        throw new IIOException("Unsupported transfer syntax " + tsuid);
    }

    /** Compressed frames: one fragment each, else split by the offset table or at JPEG SOI. */
    private List<byte[]> frameData() throws IOException {
        if (frameData != null) {
            return frameData;
        }
        int n = pixelData.countItems();
        byte[] bot = pixelData.getFragment(0);
        List<byte[]> list = new ArrayList<byte[]>();
        if (n - 1 == frames) {
            for (int i = 1; i < n; i++) {
                list.add(pixelData.getFragment(i));
            }
        } else {
            List<Long> starts = new ArrayList<Long>();
            for (int i = 0; i + 3 < bot.length; i += 4) {
                starts.add((bot[i] & 0xFFL) | (bot[i + 1] & 0xFFL) << 8 | (bot[i + 2] & 0xFFL) << 16
                        | (bot[i + 3] & 0xFFL) << 24);
            }
            ByteArrayOutputStream cur = null;
            long pos = 0;
            for (int i = 1; i < n; i++) {
                byte[] f = pixelData.getFragment(i);
                boolean start = starts.isEmpty()
                        ? frames > 1 && f.length > 1 && (f[0] & 0xFF) == 0xFF && (f[1] & 0xFF) == 0xD8
                        : starts.contains(pos);
                if (cur == null || start) {
                    if (cur != null) {
                        list.add(cur.toByteArray());
                    }
                    cur = new ByteArrayOutputStream();
                }
                cur.write(f);
                pos += 8 + f.length;
            }
            if (cur != null) {
                list.add(cur.toByteArray());
            }
        }
        if (list.size() < frames) {
            throw new IIOException("Found " + list.size() + " of " + frames + " frames");
        }
        frameData = list;
        return list;
    }

    /** PackBits segments (most significant byte first) into native little endian, interleaved. */
    private byte[] decodeRle(byte[] b) throws IIOException {
        int bytes = allocated >> 3;
        int pixels = rows * cols;
        byte[] out = new byte[pixels * samples * bytes];
        int segments = readInt(b, 0);
        if (segments != samples * bytes) {
            throw new IIOException("RLE frame has " + segments + " segments");
        }
        for (int seg = 0; seg < segments; seg++) {
            int s = seg / bytes;
            int k = bytes - 1 - seg % bytes;
            int pos = readInt(b, 4 + 4 * seg);
            int end = seg + 1 < segments ? readInt(b, 8 + 4 * seg) : b.length;
            int p = 0;
            while (p < pixels && pos < end) {
                int c = b[pos++];
                if (c >= 0) {
                    for (int i = 0; i <= c && p < pixels; i++, p++) {
                        out[(p * samples + s) * bytes + k] = b[pos++];
                    }
                } else if (c != -128) {
                    byte v = b[pos++];
                    for (int i = 0; i <= -c && p < pixels; i++, p++) {
                        out[(p * samples + s) * bytes + k] = v;
                    }
                }
            }
        }
        return out;
    }

    private static int readInt(byte[] b, int off) {
        return b[off] & 0xFF | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    /** Decodes with the JDK's JPEG reader; colour comes out as RGB. */
    private Raster decodeJpeg(byte[] b) throws IOException {
        BufferedImage bi = ImageIO.read(new ByteArrayInputStream(b));
        if (bi == null) {
            throw new IIOException("No JPEG reader for " + tsuid);
        }
        int bands = bi.getRaster().getNumBands();
        int[] px = bi.getRaster().getPixels(0, 0, cols, rows, (int[]) null);
        byte[] data = new byte[px.length];
        for (int i = 0; i < px.length; i++) {
            data[i] = (byte) px[i];
        }
        return Raster.createInterleavedRaster(new DataBufferByte(data, data.length), cols, rows, cols * bands, bands,
                bands == 3 ? new int[] { 0, 1, 2 } : new int[] { 0 }, null);
    }

    /**
     * A pixel-interleaved raster of the frame at off: bytes for 8 bits, short (signed) or ushort
     * for 16; monochrome values trimmed to the stored bits, YBR_FULL turned into RGB.
     */
    private WritableRaster toRaster(byte[] b, int off, boolean bigEndian, boolean planar) {
        int n = rows * cols;
        int len = n * samples;
        int[] offsets = samples == 3 ? new int[] { 0, 1, 2 } : new int[] { 0 };
        boolean mono = samples == 1 && !"PALETTE COLOR".equals(ds.getString(Tag.PhotometricInterpretation));
        int mask = (1 << stored) - 1;
        if (allocated <= 8) {
            byte[] data = new byte[len];
            for (int i = 0; i < len; i++) {
                data[i] = b[off + (planar ? i % samples * n + i / samples : i)];
                if (mono && !signed) {
                    data[i] &= mask;
                }
            }
            if (samples == 3 && ds.getString(Tag.PhotometricInterpretation, "").startsWith("YBR_FULL")) {
                ybrToRgb(data);
            }
            return Raster.createInterleavedRaster(new DataBufferByte(data, len), cols, rows, cols * samples, samples,
                    offsets, null);
        }
        short[] data = new short[len];
        for (int i = 0; i < len; i++) {
            int j = off + 2 * (planar ? i % samples * n + i / samples : i);
            int v = bigEndian ? (b[j] & 0xFF) << 8 | b[j + 1] & 0xFF : b[j] & 0xFF | (b[j + 1] & 0xFF) << 8;
            if (mono) {
                v = signed ? v << 32 - stored >> 32 - stored : v & mask;
            }
            data[i] = (short) v;
        }
        if (signed && mono) {
            return Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_SHORT, cols, rows,
                    samples, cols * samples, offsets), new DataBufferShort(data, len), null);
        }
        return Raster.createInterleavedRaster(new DataBufferUShort(data, len), cols, rows, cols * samples, samples,
                offsets, null);
    }

    /** YBR_FULL to RGB (PS3.3 C.7.6.3.1.2). */
    private static void ybrToRgb(byte[] d) {
        for (int i = 0; i + 2 < d.length; i += 3) {
            double y = d[i] & 0xFF;
            double cb = (d[i + 1] & 0xFF) - 128;
            double cr = (d[i + 2] & 0xFF) - 128;
            d[i] = clamp(y + 1.402 * cr);
            d[i + 1] = clamp(y - 0.344136 * cb - 0.714136 * cr);
            d[i + 2] = clamp(y + 1.772 * cb);
        }
    }

    private static byte clamp(double v) {
        return (byte) Math.max(0, Math.min(255, Math.round(v)));
    }

    @Override
    public void dispose() {
        setInput(null);
    }
}

// Stand-in for dcm4che2 ColorModelFactory: colour models for the rasters of the DICOM image reader (PS3.3 C.7.6.3).
package org.dcm4che2.image;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

public class ColorModelFactory {

    private static final int[] PALETTE_DESCRIPTORS = { 0x00281101, 0x00281102, 0x00281103 };
    private static final int[] PALETTE_DATA = { 0x00281201, 0x00281202, 0x00281203 };

    /**
     * MONOCHROME1/2: one gray band of the stored bits; PALETTE COLOR: the palette over all stored
     * values; RGB and YBR (the reader delivers RGB): three 8-bit bands.
     */
    public static ColorModel createColorModel(DicomObject ds) {
        String pmi = ds.getString(Tag.PhotometricInterpretation, "MONOCHROME2");
        int allocated = ds.getInt(Tag.BitsAllocated, 8);
        int stored = ds.getInt(Tag.BitsStored, allocated);
        int type = allocated <= 8 ? DataBuffer.TYPE_BYTE
                : ds.getInt(Tag.PixelRepresentation) != 0 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
        if (ds.getInt(Tag.SamplesPerPixel, 1) == 3) {
            return new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), new int[] { 8, 8, 8 },
                    false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
        }
        if ("PALETTE COLOR".equals(pmi)) {
            int n = 1 << stored;
            byte[][] rgb = new byte[3][n];
            for (int c = 0; c < 3; c++) {
                int[] desc = ds.getInts(PALETTE_DESCRIPTORS[c]);
                DicomElement e = ds.get(PALETTE_DATA[c]);
                byte[] b = e.getBytes();
                int hi = e.bigEndian() ? 0 : 1;
                int entries = desc[0] == 0 ? 0x10000 : desc[0];
                int first = desc[1];
                boolean bytes = b.length < 2 * entries;
                for (int v = 0; v < n; v++) {
                    int i = Math.max(0, Math.min(entries - 1, v - first));
                    rgb[c][v] = (byte) (bytes ? b[Math.min(i, b.length - 1)]
                            : b[2 * i + (desc[2] == 8 ? 1 - hi : hi)]);
                }
            }
            return new IndexColorModel(stored, n, rgb[0], rgb[1], rgb[2]);
        }
        return new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), new int[] { stored }, false,
                false, Transparency.OPAQUE, type);
    }
}

// Stand-in for dcm4che2 LookupTable: modality, VOI and presentation LUTs (PS3.3 C.11) over stored pixel values.
package org.dcm4che2.image;

import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

public abstract class LookupTable {

    static final int LUTDescriptor = 0x00283002;
    static final int LUTData = 0x00283006;
    static final int ModalityLUTSequence = 0x00283000;
    static final int VOILUTFunction = 0x00281056;

    protected int inBits;
    protected boolean signed;
    protected int off;
    protected int outBits;

    protected LookupTable() {
    }

    protected LookupTable(int inBits, boolean signed, int off, int outBits) {
        this.inBits = inBits;
        this.signed = signed;
        this.off = off;
        this.outBits = outBits;
    }

    public abstract int length();

    /** Output value for a stored pixel value. */
    public abstract int lookup(int value);

    /** Maps band 0 of src through this table into dst (may be the same raster). */
    public final void lookup(Raster src, Raster dst) {
        WritableRaster out = (WritableRaster) dst;
        int w = src.getWidth();
        int[] row = new int[w];
        for (int y = 0; y < src.getHeight(); y++) {
            src.getSamples(src.getMinX(), src.getMinY() + y, w, 1, 0, row);
            for (int x = 0; x < w; x++) {
                row[x] = lookup(row[x]);
            }
            out.setSamples(out.getMinX(), out.getMinY() + y, w, 1, 0, row);
        }
    }

    /** The low bits of v as a stored value, sign-extended when signed. */
    static int toStored(int v, int bits, boolean signed) {
        return signed ? v << 32 - bits >> 32 - bits : v & (int) ((1L << bits) - 1);
    }

    public static Integer getIntPixelValue(DicomObject ds, int tag, boolean signed, int bits) {
        if (!ds.contains(tag)) {
            return null;
        }
        int v = ds.getInt(tag);
        return signed ? (int) (short) v : v & 0xFFFF;
    }

    /**
     * Ignores pval2out, unlike dcm4che2, which uses it to map presentation values to output
     * values; here the result is scaled straight to outBits.
     */
    public static LookupTable createLutForImage(DicomObject img, DicomObject mLut, DicomObject voi, DicomObject pLut,
            float wc, float ww, String vlutFct, boolean inverse, int outBits, short[] pval2out) {
        int inBits = img.getInt(Tag.BitsStored, img.getInt(Tag.BitsAllocated, 8));
        boolean signed = img.getInt(Tag.PixelRepresentation) != 0;
        double[] mod = modality(mLut != null ? mLut : img, inBits, signed);
        DicomObject voiLut = null;
        if (ww < 1 && voi != null) {
            voiLut = VOIUtils.getLUT(voi, Tag.VOILUTSequence);
            if (voiLut == null && voi.contains(Tag.WindowWidth)) {
                wc = voi.getFloat(Tag.WindowCenter, 0);
                ww = voi.getFloat(Tag.WindowWidth, 0);
            }
        }
        if (vlutFct == null && voi != null) {
            vlutFct = voi.getString(VOILUTFunction);
        }
        if (voiLut == null && ww < 1) {
            float[] cw = rangeWindow(mod, 0, mod.length - 1);
            wc = cw[0];
            ww = cw[1];
        }
        return build(inBits, signed, outBits, mod, voiLut, wc, ww, vlutFct, pLut, inverse);
    }

    public static LookupTable createLut(int inBits, boolean signed, int outBits, float slope, float intercept,
            DicomObject voiLut, boolean inverse, short[] pval2out, Integer min, Integer max) {
        return createLut(inBits, signed, outBits, slope, intercept, voiLut, null, inverse, pval2out, min, max);
    }

    /**
     * pval2out is ignored here too, unlike in dcm4che2.
     */
    public static LookupTable createLut(int inBits, boolean signed, int outBits, float slope, float intercept,
            DicomObject voiLut, DicomObject pLut, boolean inverse, short[] pval2out, Integer min, Integer max) {
        int first = signed ? -(1 << inBits - 1) : 0;
        double[] mod = new double[1 << inBits];
        for (int i = 0; i < mod.length; i++) {
            mod[i] = (first + i) * slope + intercept;
        }
        int lo = min != null ? Math.max(0, Math.min(mod.length - 1, min - first)) : 0;
        int hi = max != null ? Math.max(0, Math.min(mod.length - 1, max - first)) : mod.length - 1;
        float[] cw = rangeWindow(mod, lo, hi);
        return build(inBits, signed, outBits, mod, voiLut, cw[0], cw[1], null, pLut, inverse);
    }

    /** Window {center, width} that spans the modality values at entries lo and hi. */
    static float[] rangeWindow(double[] mod, int lo, int hi) {
        double l = Math.min(mod[lo], mod[hi]);
        double h = Math.max(mod[lo], mod[hi]);
        return new float[] { (float) ((l + h) / 2 + 0.5), (float) (h - l + 1) };
    }

    /**
     * Modality LUT (PS3.3 C.11.1) for every stored value, lowest first: the LUT item of the
     * Modality LUT Sequence, else rescale slope/intercept.
     */
    static double[] modality(DicomObject mLut, int inBits, boolean signed) {
        int first = signed ? -(1 << inBits - 1) : 0;
        double[] mod = new double[1 << inBits];
        DicomObject lut = VOIUtils.getLUT(mLut, ModalityLUTSequence);
        int[] desc = lut != null ? lut.getInts(LUTDescriptor) : null;
        int[] data = lut != null ? lutData(lut, desc) : null;
        float slope = mLut.getFloat(Tag.RescaleSlope, 1f);
        float intercept = mLut.getFloat(Tag.RescaleIntercept, 0f);
        for (int i = 0; i < mod.length; i++) {
            mod[i] = data != null ? lutEntry(data, desc, first + i) : (first + i) * slope + intercept;
        }
        return mod;
    }

    /** Entry for input v of a LUT (descriptor: entries, first mapped value, bits), clamped. */
    static int lutEntry(int[] data, int[] desc, int v) {
        return data[Math.max(0, Math.min(data.length - 1, v - (short) desc[1]))];
    }

    static int[] lutData(DicomObject lut, int[] desc) {
        int n = desc[0] == 0 ? 0x10000 : desc[0];
        DicomElement e = lut.get(LUTData);
        byte[] b = e.getBytes();
        int[] data = new int[n];
        boolean bytes = b.length < 2 * n;
        int lo = e.bigEndian() ? 1 : 0;
        for (int i = 0; i < n; i++) {
            data[i] = bytes ? b[Math.min(i, b.length - 1)] & 0xFF : b[2 * i + lo] & 0xFF | (b[2 * i + 1 - lo] & 0xFF) << 8;
        }
        return data;
    }

    private static LookupTable build(int inBits, boolean signed, int outBits, double[] mod, DicomObject voiLut,
            float wc, float ww, String fct, DicomObject pLut, boolean inverse) {
        int outMax = (1 << outBits) - 1;
        int[] vDesc = voiLut != null ? voiLut.getInts(LUTDescriptor) : null;
        int[] vData = voiLut != null ? lutData(voiLut, vDesc) : null;
        int[] pDesc = pLut != null ? pLut.getInts(LUTDescriptor) : null;
        int[] pData = pLut != null ? lutData(pLut, pDesc) : null;
        short[] data = new short[mod.length];
        for (int i = 0; i < mod.length; i++) {
            double x = mod[i];
            double y;
            if (vData != null) {
                y = (double) lutEntry(vData, vDesc, (int) Math.round(x)) / ((1 << vDesc[2]) - 1);
            } else if ("SIGMOID".equals(fct)) {
                y = 1 / (1 + Math.exp(-4 * (x - wc) / ww));
            } else if (ww <= 1) {
                y = x > wc - 0.5 ? 1 : 0;
            } else {
                y = (x - (wc - 0.5)) / (ww - 1) + 0.5;
            }
            y = Math.max(0, Math.min(1, y));
            if (pData != null) {
                y = (double) pData[(int) Math.round(y * (pData.length - 1))] / ((1 << pDesc[2]) - 1);
            }
            if (inverse) {
                y = 1 - y;
            }
            data[i] = (short) Math.round(y * outMax);
        }
        return new ShortLookupTable(inBits, signed, signed ? 1 << inBits - 1 : 0, outBits, data);
    }
}

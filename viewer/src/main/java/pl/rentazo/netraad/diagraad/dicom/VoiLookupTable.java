/*
 * Builds a lookup table for one frame of a DICOM image. It picks the modality LUT object and,
 * outside the image path, the VOI object. Then it decides whether to invert, from the presentation
 * LUT shape or the photometric value. The image path hands the window centre and width to
 * createLutForImage. The other path reads bits stored, signedness, slope, intercept and the pixel
 * range, and passes them to createLut. Every instance override in the class returns only 0 or
 * null.
 */
package pl.rentazo.netraad.diagraad.dicom;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.image.LookupTable;
import org.dcm4che2.image.VOIUtils;

public final class VoiLookupTable extends LookupTable {
    public static LookupTable createLut2(DicomObject image, DicomObject modality, int frame, float wc, float ww, String outOfRange, int bits, short[] embeddedOverlayRemovedAllocated, boolean forImage, int voiLutFunction) {
        DicomObject mLut = VOIUtils.selectModalityLUTObject(image, null, frame);
        DicomObject voiLut = null;
        // The VOI object is selected only when forImage is false, so the image path never looks at
        // it.
        if (!forImage) {
            voiLut = VOIUtils.selectVoiObject(image, null, frame);
        }

        // A presentation LUT shape takes precedence, and only "INVERSE" inverts. Without it, the
        // image is inverted when tag 2621444 equals "MONOCHROME1".
        String presentationLutShape = image.getString(542113824);
        boolean inverse;
        if (presentationLutShape != null) {
            inverse = "INVERSE".equals(presentationLutShape);
        } else {
            inverse = "MONOCHROME1".equals(image.getString(2621444));
        }

        if (forImage) {
            // The output depth is fixed at 8 bits here, and outOfRange and inverse are passed
            // through unchanged.
            return createLutForImage(image, mLut, voiLut, null, wc, ww, outOfRange, inverse, 8, null);
        } else {
            DicomObject presentationLut = null;
            // Uses tag 2621697, falling back to tag 2621696 and then to 8.
            int bitsStored = image.getInt(2621697, image.getInt(2621696, 8));
            // A missing tag reads as 0, so the pixel data is treated as unsigned.
            boolean signed = image.getInt(2621699) != 0;
            // Defaults of slope 1 and intercept 0 leave stored values unchanged, e.g. 100 stays
            // 100.
            float slope = mLut.getFloat(2625619, 1.0F);
            float intercept = mLut.getFloat(2625618, 0.0F);
            // The minimum and maximum come from tags 2621728 and 2621729, read with the signedness
            // and bits stored found above. For example, 12 stored bits limit the range that
            // applies.
            Integer min = getIntPixelValue(image, 2621728, signed, bitsStored);
            Integer max = getIntPixelValue(image, 2621729, signed, bitsStored);
            DicomObject selectedOverlayWithGrayscaleAllocated = null;
            // A VOI LUT is only taken from the image when no outOfRange value is given.
            if (voiLut != null && outOfRange == null) {
                selectedOverlayWithGrayscaleAllocated = VOIUtils.getLUT(voiLut, 2633744);
            }

            DicomObject voiLutItem = null;
            DicomElement voiLutSeq;
            if (voiLut != null && (voiLutSeq = voiLut.get(2633744)) != null && voiLutSeq.hasDicomObjects()) {
                // An index past the end of the sequence falls back to the first item. With 2
                // items, index 3 uses item 0.
                if (voiLutFunction >= voiLutSeq.countItems()) {
                    voiLutFunction = 0;
                }

                voiLutItem = voiLutSeq.getDicomObject(voiLutFunction);
            }

            // With presentationLut null, the first createLut form runs. It receives the LUT taken
            // from tag 2633744, or null when outOfRange is set or no VOI object exists.
            return presentationLut == null ? createLut(bitsStored, signed, 8, slope, intercept, selectedOverlayWithGrayscaleAllocated, inverse, null, min, max) : createLut(bitsStored, signed, 8, slope, intercept, voiLutItem, presentationLut, false, null, min, max);
        }
    }

    /**
     * Each override from here to the end of the class returns 0 or null without reading any state.
     */
    public final int length() {
        return 0;
    }

    public final byte lookupByte(int index) {
        return 0;
    }

    public final short lookupShort(int index) {
        return 0;
    }

    public final int lookup(int index) {
        return 0;
    }

    public final byte[] lookup(byte[] src, int srcOffset, byte[] dst, int dstOffset, int width, int height, int stride) {
        return null;
    }

    public final short[] lookup(byte[] src, int srcOffset, short[] dst, int dstOffset, int length) {
        return null;
    }

    public final int[] lookup(byte[] src, int srcOffset, int[] dst, int dstOffset, int length, int mode) {
        return null;
    }

    public final byte[] lookup(short[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        return null;
    }

    public final short[] lookup(short[] src, int srcOffset, short[] dst, int dstOffset, int length) {
        return null;
    }

    public final int[] lookup(short[] src, int srcOffset, int[] dst, int dstOffset, int length, int mode) {
        return null;
    }

    protected final LookupTable scale(int outBits, boolean inverse, short[] pval2out) {
        return null;
    }

    protected final LookupTable combine(LookupTable other, int outBits, boolean inverse, short[] pval2out) {
        return null;
    }

    protected final LookupTable combine(LookupTable vlut, LookupTable plut, int outBits, boolean inverse, short[] pval2out) {
        return null;
    }

    public final short lookupRawShort(int index) {
        return 0;
    }
}

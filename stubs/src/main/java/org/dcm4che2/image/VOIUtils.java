// Stand-in for dcm4che2 VOIUtils: selects VOI and modality LUT attributes (PS3.3 C.11, enhanced functional groups C.7.6.16).
package org.dcm4che2.image;

import java.awt.image.Raster;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

public class VOIUtils {

    private static final int SharedFunctionalGroupsSequence = 0x52009229;
    private static final int PixelValueTransformationSequence = 0x00289145;

    /** Object holding the window or VOI LUT of a frame, or null when the image has none. */
    public static DicomObject selectVoiObject(DicomObject img, DicomObject pr, int frame) {
        DicomObject fg = frameGroup(img, frame, Tag.FrameVOILUTSequence);
        if (fg != null) {
            return fg;
        }
        return img.contains(Tag.WindowWidth) || img.contains(Tag.VOILUTSequence) ? img : null;
    }

    /** Object holding the modality LUT or rescale of a frame; the image itself by default. */
    public static DicomObject selectModalityLUTObject(DicomObject img, DicomObject pr, int frame) {
        DicomObject fg = frameGroup(img, frame, PixelValueTransformationSequence);
        return fg != null ? fg : img;
    }

    /** First item of sqTag when it carries a LUT descriptor and data, else null. */
    public static DicomObject getLUT(DicomObject ds, int sqTag) {
        DicomObject item = item(ds, sqTag);
        return item != null && item.contains(LookupTable.LUTDescriptor) && item.contains(LookupTable.LUTData)
                ? item : null;
    }

    /** {center, width} spanning the rescaled min..max of the raster. */
    public static float[] getMinMaxWindowCenterWidth(DicomObject img, DicomObject pr, int frame, Raster raster) {
        int[] mm = calcMinMax(img, raster);
        DicomObject m = selectModalityLUTObject(img, pr, frame);
        int bits = img.getInt(Tag.BitsStored, img.getInt(Tag.BitsAllocated, 8));
        boolean signed = img.getInt(Tag.PixelRepresentation) != 0;
        double[] mod = LookupTable.modality(m, bits, signed);
        int first = signed ? -(1 << bits - 1) : 0;
        return LookupTable.rangeWindow(mod, mm[0] - first, mm[1] - first);
    }

    /** {min, max} of the stored values in band 0. */
    public static int[] calcMinMax(DicomObject img, Raster raster) {
        int bits = img.getInt(Tag.BitsStored, img.getInt(Tag.BitsAllocated, 8));
        boolean signed = img.getInt(Tag.PixelRepresentation) != 0;
        int w = raster.getWidth();
        int[] row = new int[w];
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int y = 0; y < raster.getHeight(); y++) {
            raster.getSamples(raster.getMinX(), raster.getMinY() + y, w, 1, 0, row);
            for (int x = 0; x < w; x++) {
                int v = LookupTable.toStored(row[x], bits, signed);
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        return new int[] { min, max };
    }

    private static DicomObject frameGroup(DicomObject img, int frame, int sqTag) {
        DicomElement pf = img.get(Tag.PerFrameFunctionalGroupsSequence);
        DicomObject item = null;
        if (pf != null && pf.hasDicomObjects() && frame < pf.countItems()) {
            item = item(pf.getDicomObject(frame), sqTag);
        }
        DicomObject shared = item(img, SharedFunctionalGroupsSequence);
        return item != null || shared == null ? item : item(shared, sqTag);
    }

    private static DicomObject item(DicomObject ds, int sqTag) {
        DicomElement e = ds.get(sqTag);
        return e != null && e.hasDicomObjects() && e.countItems() > 0 ? e.getDicomObject() : null;
    }
}

package pl.rentazo.netraad.diagraad.dicom;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

/**
 * Window from the first item of the VOI LUT sequence: the range of stored values its LUT covers.
 */
public final class WindowCalculator {

    private WindowCalculator() {}

    /**
     * @return {center, width}
     */
    public static float[] computeWindow(DicomObject dataset) {
        DicomObject lut = dataset.get(Tag.VOILUTSequence).getDicomObject();
        // LUT Descriptor (0028,3002): number of entries (0 = 65536), first stored value mapped
        int[] descriptor = lut.getInts(0x00283002);
        float width = descriptor[0] == 0 ? 65536 : descriptor[0];
        float first = descriptor[1];
        if (dataset.getInt(Tag.PixelRepresentation) != 0 && first > 32767) {
            first -= 65536;
        }
        return new float[] { first + width / 2, width };
    }
}

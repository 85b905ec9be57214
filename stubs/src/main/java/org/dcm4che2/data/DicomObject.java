// Stand-in for dcm4che2 DicomObject: a DICOM data set (elements in tag order).
package org.dcm4che2.data;

import java.util.Iterator;

public interface DicomObject extends Iterable<DicomElement> {

    DicomElement get(int tag);

    boolean contains(int tag);

    boolean isEmpty();

    int size();

    Iterator<DicomElement> iterator();

    String nameOf(int tag);

    SpecificCharacterSet getSpecificCharacterSet();

    /** Stream position of the item tag when this item was read, or -1. */
    long getItemPosition();

    void setItemPosition(long pos);

    String getString(int tag);

    String getString(int tag, String def);

    String[] getStrings(int tag);

    int getInt(int tag);

    int getInt(int tag, int def);

    int[] getInts(int tag);

    short[] getShorts(int tag);

    float getFloat(int tag);

    float getFloat(int tag, float def);

    float[] getFloats(int tag);

    double getDouble(int tag, double def);

    double[] getDoubles(int tag);

    byte[] getBytes(int tag);

    DateRange getDateRange(int tag);

    DicomElement putString(int tag, VR vr, String value);

    DicomElement putStrings(int tag, VR vr, String[] values);

    DicomElement putInt(int tag, VR vr, int value);

    DicomElement putInts(int tag, VR vr, int[] values);

    DicomElement putBytes(int tag, VR vr, byte[] value, boolean bigEndian);

    DicomElement putBytes(int tag, VR vr, byte[] value);

    DicomElement putNestedDicomObject(int tag, DicomObject item);

    /** An empty sequence; add items with addDicomObject. */
    DicomElement putSequence(int tag);

    /** An empty encapsulated pixel data element; add fragments with addFragment. */
    DicomElement putFragments(int tag, VR vr, boolean bigEndian);

    DicomElement remove(int tag);

    void copyTo(DicomObject dest);

    DicomObject subSet(int[] tags);

    DicomObject subSet(DicomObject filter);

    void initFileMetaInformation(String cuid, String iuid, String tsuid);
}

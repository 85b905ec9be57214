// Stand-in for dcm4che2 DicomElement: one data element; a value, sequence items or pixel data fragments.
package org.dcm4che2.data;

public interface DicomElement {

    int tag();

    VR vr();

    /** Byte order of getBytes() and of the fragments. */
    boolean bigEndian();

    /** The raw value (null for sequences and fragments). */
    byte[] getBytes();

    /** Items or fragments. */
    boolean hasItems();

    boolean hasDicomObjects();

    boolean hasFragments();

    int countItems();

    DicomObject getDicomObject();

    DicomObject getDicomObject(int index);

    DicomObject addDicomObject(DicomObject item);

    byte[] getFragment(int index);

    byte[] removeFragment(int index);

    void addFragment(byte[] fragment);

    /** The whole value as text, backslashes included; "" when empty, null for sequences. */
    String getString(SpecificCharacterSet cs, boolean cache);

    String[] getStrings(SpecificCharacterSet cs, boolean cache);
}

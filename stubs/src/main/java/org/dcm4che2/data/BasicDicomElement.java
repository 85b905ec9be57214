// Stand-in for dcm4che2: the element implementation behind BasicDicomObject.
package org.dcm4che2.data;

import java.util.ArrayList;
import java.util.List;

class BasicDicomElement implements DicomElement {

    final int tag;
    final VR vr;
    final boolean bigEndian;
    final byte[] value;
    final List<Object> items;
    DicomObject parent;

    BasicDicomElement(int tag, VR vr, boolean bigEndian, byte[] value, List<Object> items) {
        this.tag = tag;
        this.vr = vr;
        this.bigEndian = bigEndian;
        this.value = value;
        this.items = items;
    }

    public int tag() {
        return tag;
    }

    public VR vr() {
        return vr;
    }

    public boolean bigEndian() {
        return bigEndian;
    }

    public byte[] getBytes() {
        return value;
    }

    public boolean hasItems() {
        return items != null;
    }

    public boolean hasDicomObjects() {
        return items != null && vr == VR.SQ;
    }

    public boolean hasFragments() {
        return items != null && vr != VR.SQ;
    }

    public int countItems() {
        return items == null ? -1 : items.size();
    }

    public DicomObject getDicomObject() {
        return hasDicomObjects() && !items.isEmpty() ? (DicomObject) items.get(0) : null;
    }

    public DicomObject getDicomObject(int index) {
        return (DicomObject) items.get(index);
    }

    public DicomObject addDicomObject(DicomObject item) {
        if (item instanceof BasicDicomObject) {
            ((BasicDicomObject) item).parent = parent;
        }
        items.add(item);
        return item;
    }

    public byte[] getFragment(int index) {
        return (byte[]) items.get(index);
    }

    public byte[] removeFragment(int index) {
        return (byte[]) items.remove(index);
    }

    public void addFragment(byte[] fragment) {
        items.add(fragment);
    }

    /**
     * The cache argument is ignored, so each call decodes the bytes again; dcm4che2 elements can
     * keep the decoded value when cache is true.
     */
    public String getString(SpecificCharacterSet cs, boolean cache) {
        if (value == null) {
            return null;
        }
        if (vr.isText()) {
            return vr.toText(value, cs).trim();
        }
        return String.join("\\", getStrings(cs, cache));
    }

    public String[] getStrings(SpecificCharacterSet cs, boolean cache) {
        if (value == null) {
            return null;
        }
        if (vr.isText()) {
            String s = vr.toText(value, cs);
            if (s.isEmpty()) {
                return new String[0];
            }
            String[] a = vr == VR.LT || vr == VR.ST || vr == VR.UT ? new String[] { s } : s.split("\\\\", -1);
            for (int i = 0; i < a.length; i++) {
                a[i] = a[i].trim();
            }
            return a;
        }
        int n = vr.count(value);
        String[] a = new String[n];
        for (int i = 0; i < n; i++) {
            a[i] = vr == VR.FL || vr == VR.FD || vr == VR.OF || vr == VR.OD
                    ? String.valueOf(vr.binaryDouble(value, i, bigEndian)) : String.valueOf(vr.binary(value, i, bigEndian));
        }
        return a;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        org.dcm4che2.util.TagUtils.toStringBuffer(tag, sb);
        sb.append(' ').append(vr).append(" [");
        if (items != null) {
            sb.append(items.size()).append(hasDicomObjects() ? " items" : " fragments");
        } else {
            vr.promptValue(value, bigEndian, parent == null ? null : parent.getSpecificCharacterSet(), null, 64, sb);
        }
        return sb.append("] ").append(ElementDictionary.getDictionary().nameOf(tag)).toString();
    }

    static BasicDicomElement items(int tag, VR vr, boolean bigEndian) {
        return new BasicDicomElement(tag, vr, bigEndian, null, new ArrayList<>());
    }
}

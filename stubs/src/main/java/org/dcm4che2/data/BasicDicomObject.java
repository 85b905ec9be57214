// Stand-in for dcm4che2 BasicDicomObject: a data set kept in a map sorted by unsigned tag, with typed get/put.
package org.dcm4che2.data;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class BasicDicomObject implements DicomObject {

    private static final String IMPLEMENTATION_CLASS_UID = "1.2.826.0.1.3680043.9.7433.1.1";
    private static final String IMPLEMENTATION_VERSION_NAME = "DIAGRAAD_1";

    private final TreeMap<Integer, DicomElement> elements = new TreeMap<>(Integer::compareUnsigned);
    DicomObject parent;
    private long itemPosition = -1;

    public BasicDicomObject() {
    }

    public DicomElement get(int tag) {
        return elements.get(tag);
    }

    public boolean contains(int tag) {
        return elements.containsKey(tag);
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    public int size() {
        return elements.size();
    }

    public Iterator<DicomElement> iterator() {
        return elements.values().iterator();
    }

    public String nameOf(int tag) {
        return ElementDictionary.getDictionary().nameOf(tag);
    }

    public SpecificCharacterSet getSpecificCharacterSet() {
        DicomElement e = get(0x00080005);
        if (e != null) {
            return SpecificCharacterSet.valueOf(e.getStrings(null, false));
        }
        return parent == null ? null : parent.getSpecificCharacterSet();
    }

    public long getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(long pos) {
        itemPosition = pos;
    }

    public String getString(int tag) {
        String[] a = getStrings(tag);
        return a == null || a.length == 0 || a[0].isEmpty() ? null : a[0];
    }

    public String getString(int tag, String def) {
        String s = getString(tag);
        return s == null ? def : s;
    }

    public String[] getStrings(int tag) {
        DicomElement e = get(tag);
        return e == null ? null : e.getStrings(getSpecificCharacterSet(), false);
    }

    public int getInt(int tag) {
        return getInt(tag, 0);
    }

    public int getInt(int tag, int def) {
        int[] a = getInts(tag);
        return a == null || a.length == 0 ? def : a[0];
    }

    /** Values of a text or typed binary element; raw O* values are read as 4-byte integers. */
    public int[] getInts(int tag) {
        double[] d = values(tag, 4, false);
        if (d == null) {
            return null;
        }
        int[] a = new int[d.length];
        for (int i = 0; i < a.length; i++) {
            a[i] = (int) (long) d[i];
        }
        return a;
    }

    public short[] getShorts(int tag) {
        double[] d = values(tag, 2, false);
        if (d == null) {
            return null;
        }
        short[] a = new short[d.length];
        for (int i = 0; i < a.length; i++) {
            a[i] = (short) (int) d[i];
        }
        return a;
    }

    public float getFloat(int tag) {
        return getFloat(tag, 0f);
    }

    public float getFloat(int tag, float def) {
        return (float) getDouble(tag, def);
    }

    public float[] getFloats(int tag) {
        double[] d = values(tag, 4, true);
        if (d == null) {
            return null;
        }
        float[] a = new float[d.length];
        for (int i = 0; i < a.length; i++) {
            a[i] = (float) d[i];
        }
        return a;
    }

    public double getDouble(int tag, double def) {
        double[] a = values(tag, 8, true);
        return a == null || a.length == 0 ? def : a[0];
    }

    public double[] getDoubles(int tag) {
        return values(tag, 8, true);
    }

    /**
     * Numeric values of an element: text is parsed, typed binary values are converted, and raw
     * OB/OW/OF/OD/OL/UN bytes are read as items of the given size (integer or floating point).
     */
    private double[] values(int tag, int size, boolean floating) {
        DicomElement e = get(tag);
        if (e == null || e.getBytes() == null) {
            return null;
        }
        VR vr = e.vr();
        byte[] b = e.getBytes();
        if (vr.isText()) {
            String[] s = e.getStrings(null, false);
            double[] a = new double[s.length];
            for (int i = 0; i < a.length; i++) {
                try {
                    a[i] = s[i].isEmpty() ? 0 : Double.parseDouble(s[i]);
                } catch (NumberFormatException ex) {
                    a[i] = 0;
                }
            }
            return a;
        }
        switch (vr) {
        case OB: case OW: case OF: case OD: case OL: case OV: case UN:
            vr = size == 2 ? VR.SS : size == 4 ? (floating ? VR.FL : VR.SL) : (floating ? VR.FD : VR.SV);
            break;
        default:
        }
        int n = vr.count(b);
        double[] a = new double[n];
        for (int i = 0; i < n; i++) {
            a[i] = vr.binaryDouble(b, i, e.bigEndian());
        }
        return a;
    }

    public byte[] getBytes(int tag) {
        DicomElement e = get(tag);
        return e == null ? null : e.getBytes();
    }

    public DateRange getDateRange(int tag) {
        DicomElement e = get(tag);
        String s = e == null ? null : e.getString(null, false);
        if (s == null || s.isEmpty()) {
            return null;
        }
        int dash = rangeDash(s, e.vr());
        if (dash < 0) {
            return new DateRange(parseDate(s, e.vr(), false), parseDate(s, e.vr(), true));
        }
        String a = s.substring(0, dash).trim();
        String b = s.substring(dash + 1).trim();
        return new DateRange(a.isEmpty() ? null : parseDate(a, e.vr(), false), b.isEmpty() ? null : parseDate(b, e.vr(), true));
    }

    /** The range hyphen; in DT a '-' may also start a UTC offset. */
    private static int rangeDash(String s, VR vr) {
        for (int i = s.indexOf('-'); i >= 0; i = s.indexOf('-', i + 1)) {
            if (vr != VR.DT || DT.matcher(s.substring(0, i)).matches() && DT.matcher(s.substring(i + 1)).matches()) {
                return i;
            }
        }
        return -1;
    }

    private static final Pattern DT = Pattern.compile("(\\d{4,14}(\\.\\d*)?([+-]\\d{4})?)?");

    /** Parses DA (yyyyMMdd), TM (HHmmss.ffffff) or DT; end=true fills missing precision up to its last instant. */
    static Date parseDate(String s, VR vr, boolean end) {
        s = s.trim().replace(".", vr == VR.DA ? "" : ".").replace(":", "");
        if (vr == VR.DA && s.length() == 10) {
            s = s.replace("-", "");
        }
        Calendar c = new GregorianCalendar();
        c.clear();
        String tz = null;
        int p = Math.max(s.indexOf('+', 1), vr == VR.DT ? s.indexOf('-', 1) : -1);
        if (p > 0) {
            tz = s.substring(p);
            s = s.substring(0, p);
        }
        String frac = "";
        int dot = s.indexOf('.');
        if (dot >= 0) {
            frac = s.substring(dot + 1);
            s = s.substring(0, dot);
        }
        String t = vr == VR.TM ? "19700101" + s : s;
        int[] fields = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };
        int[] widths = { 4, 2, 2, 2, 2, 2 };
        int pos = 0;
        for (int i = 0; i < fields.length; i++) {
            if (pos + widths[i] <= t.length()) {
                int v = Integer.parseInt(t.substring(pos, pos + widths[i]));
                c.set(fields[i], fields[i] == Calendar.MONTH ? v - 1 : v);
                pos += widths[i];
            } else if (end) {
                c.set(fields[i], c.getActualMaximum(fields[i]));
            }
        }
        c.set(Calendar.MILLISECOND, !frac.isEmpty() ? Integer.parseInt((frac + "000").substring(0, 3)) : end ? 999 : 0);
        if (tz != null && tz.length() == 5) {
            int off = Integer.parseInt(tz.substring(1, 3)) * 60 + Integer.parseInt(tz.substring(3));
            c.set(Calendar.ZONE_OFFSET, (tz.charAt(0) == '-' ? -off : off) * 60000);
            c.set(Calendar.DST_OFFSET, 0);
        }
        return c.getTime();
    }

    private VR vrOf(int tag, VR vr) {
        return vr != null ? vr : ElementDictionary.getDictionary().vrOf(tag);
    }

    private DicomElement put(DicomElement e) {
        elements.put(e.tag(), e);
        if (e instanceof BasicDicomElement) {
            ((BasicDicomElement) e).parent = this;
        }
        return e;
    }

    public DicomElement putString(int tag, VR vr, String value) {
        return putStrings(tag, vr, value == null ? new String[0] : new String[] { value });
    }

    public DicomElement putStrings(int tag, VR vr, String[] values) {
        vr = vrOf(tag, vr);
        if (vr == VR.SQ) {
            return putSequence(tag);
        }
        if (vr.isText() || vr == VR.UN) {
            String s = values == null ? "" : String.join("\\", values);
            SpecificCharacterSet cs = vr.isSpecificText() ? getSpecificCharacterSet() : null;
            byte[] b = cs != null ? cs.encode(s) : s.getBytes(StandardCharsets.ISO_8859_1);
            return putBytes(tag, vr, pad(b, vr), false);
        }
        double[] d = new double[values == null ? 0 : values.length];
        for (int i = 0; i < d.length; i++) {
            d[i] = vr == VR.AT ? Long.parseLong(values[i].replaceAll("[(),]", ""), 16) : Double.parseDouble(values[i].trim());
        }
        return putNumbers(tag, vr, d);
    }

    private static byte[] pad(byte[] b, VR vr) {
        if (b.length % 2 == 0) {
            return b;
        }
        byte[] p = new byte[b.length + 1];
        System.arraycopy(b, 0, p, 0, b.length);
        p[b.length] = (byte) vr.padding;
        return p;
    }

    private DicomElement putNumbers(int tag, VR vr, double[] d) {
        if (vr.isText()) {
            String[] s = new String[d.length];
            for (int i = 0; i < d.length; i++) {
                s[i] = d[i] == (long) d[i] ? Long.toString((long) d[i]) : Double.toString(d[i]);
            }
            return putStrings(tag, vr, s);
        }
        byte[] b = new byte[d.length * vr.unitSize()];
        for (int i = 0; i < d.length; i++) {
            vr.putBinary(b, i, d[i], false);
        }
        return putBytes(tag, vr, pad(b, vr), false);
    }

    public DicomElement putInt(int tag, VR vr, int value) {
        return putInts(tag, vr, new int[] { value });
    }

    public DicomElement putInts(int tag, VR vr, int[] values) {
        double[] d = new double[values.length];
        for (int i = 0; i < d.length; i++) {
            d[i] = values[i];
        }
        return putNumbers(tag, vrOf(tag, vr), d);
    }

    public DicomElement putBytes(int tag, VR vr, byte[] value, boolean bigEndian) {
        return put(new BasicDicomElement(tag, vrOf(tag, vr), bigEndian, value == null ? new byte[0] : value, null));
    }

    public DicomElement putBytes(int tag, VR vr, byte[] value) {
        return putBytes(tag, vr, value, false);
    }

    public DicomElement putNestedDicomObject(int tag, DicomObject item) {
        DicomElement sq = putSequence(tag);
        sq.addDicomObject(item);
        return sq;
    }

    public DicomElement putSequence(int tag) {
        return put(BasicDicomElement.items(tag, VR.SQ, false));
    }

    public DicomElement putFragments(int tag, VR vr, boolean bigEndian) {
        return put(BasicDicomElement.items(tag, vr, bigEndian));
    }

    public DicomElement remove(int tag) {
        return elements.remove(tag);
    }

    public void copyTo(DicomObject dest) {
        for (DicomElement e : this) {
            copy(e, dest, null);
        }
    }

    /** Copies e into dest; items are copied deeply, reduced to the filter item's keys when one is given. */
    private static void copy(DicomElement e, DicomObject dest, DicomObject filterItem) {
        if (e.hasDicomObjects()) {
            DicomElement sq = dest.putSequence(e.tag());
            for (int i = 0; i < e.countItems(); i++) {
                DicomObject item = e.getDicomObject(i);
                sq.addDicomObject(filterItem != null && !filterItem.isEmpty() ? item.subSet(filterItem) : copyOf(item));
            }
        } else if (e.hasItems()) {
            DicomElement f = dest.putFragments(e.tag(), e.vr(), e.bigEndian());
            for (int i = 0; i < e.countItems(); i++) {
                f.addFragment(e.getFragment(i));
            }
        } else {
            dest.putBytes(e.tag(), e.vr(), e.getBytes(), e.bigEndian());
        }
    }

    private static DicomObject copyOf(DicomObject o) {
        DicomObject c = new BasicDicomObject();
        o.copyTo(c);
        return c;
    }

    /** A new object holding only this one's Specific Character Set, so that subsets decode text alike. */
    private DicomObject charsetOnly() {
        DicomObject o = new BasicDicomObject();
        DicomElement cs = get(0x00080005);
        if (cs != null) {
            copy(cs, o, null);
        }
        return o;
    }

    /**
     * The subset is a separate copy that also carries the character set element, so later changes
     * to this object do not show in it; dcm4che2 returns a filtered view of the original object
     * instead.
     */
    public DicomObject subSet(int[] tags) {
        DicomObject o = charsetOnly();
        for (int tag : tags) {
            DicomElement e = get(tag);
            if (e != null) {
                copy(e, o, null);
            }
        }
        return o;
    }

    /** The elements whose tags are in filter; sequences keep, per item, only the keys of the filter's first item. */
    public DicomObject subSet(DicomObject filter) {
        // This is also a copy rather than dcm4che2's filtered view, so sequence items are copied
        // and trimmed at the time of the call.
        DicomObject o = charsetOnly();
        for (DicomElement f : filter) {
            DicomElement e = get(f.tag());
            if (e != null) {
                copy(e, o, f.hasDicomObjects() ? f.getDicomObject() : null);
            }
        }
        return o;
    }

    /**
     * The implementation class UID and version name written here are fixed constants of this stub;
     * dcm4che2 takes them from its own Implementation class.
     */
    public void initFileMetaInformation(String cuid, String iuid, String tsuid) {
        putBytes(0x00020001, VR.OB, new byte[] { 0, 1 });
        putString(0x00020002, VR.UI, cuid);
        putString(0x00020003, VR.UI, iuid);
        putString(0x00020010, VR.UI, tsuid);
        putString(0x00020012, VR.UI, IMPLEMENTATION_CLASS_UID);
        putString(0x00020013, VR.SH, IMPLEMENTATION_VERSION_NAME);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        toString(sb, "");
        return sb.toString();
    }

    private void toString(StringBuilder sb, String indent) {
        for (DicomElement e : this) {
            sb.append(indent).append(e).append('\n');
            for (int i = 0; e.hasDicomObjects() && i < e.countItems(); i++) {
                ((BasicDicomObject) e.getDicomObject(i)).toString(sb, indent + ">");
            }
        }
    }
}

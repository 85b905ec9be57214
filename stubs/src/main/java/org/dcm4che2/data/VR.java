// Stand-in for dcm4che2 VR: DICOM value representations (PS3.5 6.2) with their value codecs.
package org.dcm4che2.data;

import java.util.Arrays;

/**
 * Declared as an enum in this stub, whereas dcm4che2 makes VR an abstract class whose codes are
 * static constants, so values() and switching on a VR work only here.
 */
public enum VR {
    AE(' ', 0), AS(' ', 0), AT(0, 4), CS(' ', 0), DA(' ', 0), DS(' ', 0), DT(' ', 0), FD(0, 8), FL(0, 4),
    IS(' ', 0), LO(' ', 0), LT(' ', 0), OB(0, 1), OD(0, 8), OF(0, 4), OL(0, 4), OV(0, 8), OW(0, 2),
    PN(' ', 0), SH(' ', 0), SL(0, 4), SQ(0, 0), SS(0, 2), ST(' ', 0), SV(0, 8), TM(' ', 0), UC(' ', 0),
    UI(0, 0), UL(0, 4), UN(0, 1), UR(' ', 0), US(0, 2), UT(' ', 0), UV(0, 8);

    final int padding;
    final int size;

    VR(int padding, int size) {
        this.padding = padding;
        this.size = size;
    }

    /** The two-character code as int, e.g. 0x4145 for AE. */
    public int code() {
        return name().charAt(0) << 8 | name().charAt(1);
    }

    public static VR valueOf(int code) {
        for (VR vr : values()) {
            if (vr.code() == code) {
                return vr;
            }
        }
        return null;
    }

    /** 12 for VRs whose explicit header has 2 reserved bytes and a 4-byte length, else 8. */
    public int explicitVRHeaderLength() {
        return longHeader() ? 12 : 8;
    }

    /** Bytes per binary value (0 for text and SQ); used to swap byte order. */
    public int unitSize() {
        return this == OB || this == UN ? 1 : size;
    }

    boolean longHeader() {
        switch (this) {
        case OB: case OD: case OF: case OL: case OV: case OW: case SQ: case UC: case UN: case UR: case UT: case UV: case SV:
            return true;
        default:
            return false;
        }
    }

    boolean isText() {
        return size == 0 && this != SQ;
    }

    /** Character-set dependent text (PS3.5 6.1.2.3). */
    boolean isSpecificText() {
        switch (this) {
        case LO: case LT: case PN: case SH: case ST: case UC: case UT:
            return true;
        default:
            return false;
        }
    }

    public int toInt(byte[] b, boolean bigEndian) {
        if (b == null || b.length == 0) {
            return 0;
        }
        if (isText()) {
            return parseInt(toText(b, null).split("\\\\")[0]);
        }
        return (int) binary(b, 0, bigEndian);
    }

    static int parseInt(String s) {
        s = s.trim();
        if (s.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(s.startsWith("+") ? s.substring(1) : s);
        } catch (NumberFormatException e) {
            return (int) Double.parseDouble(s);
        }
    }

    String toText(byte[] b, SpecificCharacterSet cs) {
        int n = b.length;
        while (n > 0 && (b[n - 1] == 0 || b[n - 1] == ' ' && this != UT && this != LT && this != ST)) {
            n--;
        }
        if (cs == null || !isSpecificText()) {
            cs = SpecificCharacterSet.DEFAULT;
        }
        return cs.decode(Arrays.copyOf(b, n));
    }

    /** Reads the binary value at index i (in units of size); unsigned VRs stay positive. */
    long binary(byte[] b, int i, boolean bigEndian) {
        int sz = unitSize();
        int off = i * sz;
        if (this == AT) {
            // a tag is two 16-bit values, group first
            return US.binary(b, 2 * i, bigEndian) << 16 | US.binary(b, 2 * i + 1, bigEndian);
        }
        long v = 0;
        for (int k = 0; k < sz; k++) {
            v = v << 8 | b[off + (bigEndian ? k : sz - 1 - k)] & 0xFF;
        }
        switch (this) {
        case SS: return (short) v;
        case SL: return (int) v;
        case UL: case OL: return v & 0xFFFFFFFFL;
        default: return v;
        }
    }

    double binaryDouble(byte[] b, int i, boolean bigEndian) {
        long v = binary(b, i, bigEndian);
        switch (this) {
        case FL: case OF: return Float.intBitsToFloat((int) v);
        case FD: case OD: return Double.longBitsToDouble(v);
        default: return v;
        }
    }

    int count(byte[] b) {
        int sz = unitSize();
        return sz == 0 ? 0 : b.length / sz;
    }

    /** Writes v at index i in this VR's binary form. */
    void putBinary(byte[] b, int i, double v, boolean bigEndian) {
        int sz = unitSize();
        if (this == AT) {
            US.putBinary(b, 2 * i, (long) v >> 16 & 0xFFFF, bigEndian);
            US.putBinary(b, 2 * i + 1, (long) v & 0xFFFF, bigEndian);
            return;
        }
        long bits;
        switch (this) {
        case FL: case OF: bits = Float.floatToIntBits((float) v); break;
        case FD: case OD: bits = Double.doubleToLongBits(v); break;
        default: bits = (long) v;
        }
        for (int k = 0; k < sz; k++) {
            b[i * sz + (bigEndian ? sz - 1 - k : k)] = (byte) (bits >> 8 * k);
        }
    }

    /** Appends at most maxLen characters of the value as text; buf is scratch space. */
    public void promptValue(byte[] b, boolean bigEndian, SpecificCharacterSet cs, char[] buf, int maxLen, StringBuffer sb) {
        if (b == null) {
            return;
        }
        StringBuilder s = new StringBuilder();
        if (isText()) {
            s.append(toText(b, cs));
        } else if (this == SQ) {
            return;
        } else {
            int n = count(b);
            for (int i = 0; i < n && s.length() <= maxLen; i++) {
                if (i > 0) {
                    s.append('\\');
                }
                if (this == AT) {
                    long v = binary(b, i, bigEndian);
                    s.append(String.format("(%04X,%04X)", v >> 16 & 0xFFFF, v & 0xFFFF));
                } else if (this == OB || this == OW || this == UN || this == OL || this == OV) {
                    s.append(Long.toHexString(binary(b, i, bigEndian)));
                } else if (this == FL || this == FD || this == OF || this == OD) {
                    s.append(binaryDouble(b, i, bigEndian));
                } else {
                    s.append(binary(b, i, bigEndian));
                }
            }
        }
        int n = Math.min(s.length(), maxLen);
        if (buf != null && buf.length >= n) {
            s.getChars(0, n, buf, 0);
            sb.append(buf, 0, n);
        } else {
            sb.append(s, 0, n);
        }
    }
}

// Stand-in for dcm4che2 TagUtils: tag formatting and classification (PS3.5 7.1, 7.8).
package org.dcm4che2.util;

public final class TagUtils {

    private TagUtils() {
    }

    /** "(gggg,eeee)" in upper-case hex. */
    public static String toString(int tag) {
        return toStringBuffer(tag, new StringBuffer(11)).toString();
    }

    public static StringBuffer toStringBuffer(int tag, StringBuffer sb) {
        return sb.append(String.format("(%04X,%04X)", tag >>> 16, tag & 0xFFFF));
    }

    /** Private creator: odd group, element 0010-00FF. */
    public static boolean isPrivateCreatorDataElement(int tag) {
        int e = tag & 0xFFFF;
        return (tag & 0x10000) != 0 && e >= 0x10 && e <= 0xFF;
    }
}

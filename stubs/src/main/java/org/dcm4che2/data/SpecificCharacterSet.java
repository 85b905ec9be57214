// Stand-in for dcm4che2 SpecificCharacterSet: decodes and encodes text by (0008,0005) (PS3.3 C.12.1.1.2).
package org.dcm4che2.data;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class SpecificCharacterSet {

    /** Default repertoire; bytes above 127 are read as Latin-1 rather than lost. */
    public static final SpecificCharacterSet DEFAULT = new SpecificCharacterSet(StandardCharsets.ISO_8859_1);

    private final Charset charset;

    protected SpecificCharacterSet(Charset charset) {
        this.charset = charset;
    }

    /** The character set named by the first value of (0008,0005), or null for the default. */
    public static SpecificCharacterSet valueOf(String[] codes) {
        if (codes == null || codes.length == 0) {
            return null;
        }
        String code = codes[0].trim();
        if (code.isEmpty() && codes.length > 1) {
            code = codes[1].trim();
        }
        code = code.replace("ISO 2022 IR ", "ISO_IR ");
        String name;
        switch (code) {
        case "ISO_IR 100": name = "ISO-8859-1"; break;
        case "ISO_IR 101": name = "ISO-8859-2"; break;
        case "ISO_IR 109": name = "ISO-8859-3"; break;
        case "ISO_IR 110": name = "ISO-8859-4"; break;
        case "ISO_IR 144": name = "ISO-8859-5"; break;
        case "ISO_IR 127": name = "ISO-8859-6"; break;
        case "ISO_IR 126": name = "ISO-8859-7"; break;
        case "ISO_IR 138": name = "ISO-8859-8"; break;
        case "ISO_IR 148": name = "ISO-8859-9"; break;
        case "ISO_IR 192": name = "UTF-8"; break;
        case "GB18030": name = "GB18030"; break;
        default: return null;
        }
        return new SpecificCharacterSet(Charset.forName(name));
    }

    public String decode(byte[] b) {
        return new String(b, charset);
    }

    public byte[] encode(String s) {
        return s.getBytes(charset);
    }
}

// Stand-in for dcm4che2 UIDUtils: new UIDs from random UUIDs ("2.25." form, PS3.5 B.2).
package org.dcm4che2.util;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.UUID;

public final class UIDUtils {

    private UIDUtils() {
    }

    public static String createUID() {
        UUID u = UUID.randomUUID();
        byte[] b = ByteBuffer.allocate(16).putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits()).array();
        return "2.25." + new BigInteger(1, b);
    }
}

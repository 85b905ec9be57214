// Stand-in for dcm4che2 TransferSyntax: byte order, VR encoding and compression of a transfer syntax (PS3.5 10).
package org.dcm4che2.data;

public class TransferSyntax {

    public static final TransferSyntax ImplicitVRLittleEndian = new TransferSyntax(UID.ImplicitVRLittleEndian, false, false, false, false);
    public static final TransferSyntax ExplicitVRLittleEndian = new TransferSyntax(UID.ExplicitVRLittleEndian, true, false, false, false);
    public static final TransferSyntax ExplicitVRBigEndian = new TransferSyntax(UID.ExplicitVRBigEndian, true, true, false, false);
    public static final TransferSyntax DeflatedExplicitVRLittleEndian = new TransferSyntax(UID.DeflatedExplicitVRLittleEndian, true, false, true, false);

    private final String uid;
    private final boolean explicitVR;
    private final boolean bigEndian;
    private final boolean deflated;
    private final boolean encapsulated;

    private TransferSyntax(String uid, boolean explicitVR, boolean bigEndian, boolean deflated, boolean encapsulated) {
        this.uid = uid;
        this.explicitVR = explicitVR;
        this.bigEndian = bigEndian;
        this.deflated = deflated;
        this.encapsulated = encapsulated;
    }

    /** Known native syntaxes; any other UID is taken as explicit VR little endian with encapsulated pixel data. */
    public static TransferSyntax valueOf(String uid) {
        if (uid == null) {
            throw new NullPointerException("uid");
        }
        uid = uid.trim();
        for (TransferSyntax ts : new TransferSyntax[] { ImplicitVRLittleEndian, ExplicitVRLittleEndian, ExplicitVRBigEndian, DeflatedExplicitVRLittleEndian }) {
            if (ts.uid.equals(uid)) {
                return ts;
            }
        }
        return new TransferSyntax(uid, true, false, false, true);
    }

    public String uid() {
        return uid;
    }

    public boolean explicitVR() {
        return explicitVR;
    }

    public boolean bigEndian() {
        return bigEndian;
    }

    public boolean deflated() {
        return deflated;
    }

    public boolean encapsulated() {
        return encapsulated;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TransferSyntax && ((TransferSyntax) o).uid.equals(uid);
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    @Override
    public String toString() {
        return uid;
    }
}

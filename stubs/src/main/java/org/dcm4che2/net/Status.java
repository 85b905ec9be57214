// Stand-in for dcm4che2 Status: DIMSE status codes (PS3.7 Annex C).
package org.dcm4che2.net;

public class Status {

    public static final int Success = 0x0000;
    public static final int Pending = 0xFF00;
    public static final int Cancel = 0xFE00;
    public static final int ProcessingFailure = 0x0110;
    public static final int UnrecognizedOperation = 0x0211;
    public static final int UnableToProcess = 0xC000;

    public static boolean isPending(int status) {
        return (status & 0xFF00) == Pending;
    }
}

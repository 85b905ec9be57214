/*
 * Sorts integer DIMSE status codes into pending, canceled, success, warning or error, and builds a
 * short readable description of one.
 */
package pl.rentazo.netraad.diagraad.dicom.network;

import org.dcm4che2.net.Status;

public final class DicomStatus extends Status {

    /**
     * The hex is four lower-case digits, so describe(0xFF00, null) gives "status 0xff00
     * (pending)". Warnings and errors both reach the last branch, so 0xB000 with no comment gives
     * "status 0xb000 (no error comment)".
     */
    public static String describe(int status, String errorComment) {
        final StringBuilder text = new StringBuilder();
        text.append(String.format("status 0x%04x", status));

        if (isPending(status)) {
            text.append(" (pending)");
        } else if (isCanceled(status)) {
            text.append(" (canceled)");
        } else if (isSuccess(status)) {
            text.append(" (success)");
        } else {
            final String comment = (errorComment != null && !errorComment.isEmpty()) ? "'" + errorComment + "'" : "no error comment";
            text.append(" (").append(comment).append(")");
        }

        return text.toString();
    }

    private static boolean isCanceled(final int status) {
        return (status == 0xFE00) ? true : false;
    }

    /**
     * Matches any code whose high byte is 0xFF, such as 0xFF00 or 0xFF01; 0xFE00 is not pending
     * and counts as canceled.
     */
    public static boolean isPending(final int status) {
        return ((status & 0xFF00) == 0xFF00) ? true : false;
    }

    private static boolean isSuccess(final int status) {
        return (status == 0x0000) ? true : false;
    }

    public static boolean isWarning(final int status) {
        return (status == 0x0001 || (status & 0xF000) == 0xB000 || status == 0x0107 || status == 0x0116) ? true : false;
    }

    /**
     * Treats as an error every code that none of the four checks above matches.
     */
    public static boolean isError(final int status) {
        return (!isPending(status) && !isCanceled(status) && !isSuccess(status) && !isWarning(status)) ? true : false;
    }
}

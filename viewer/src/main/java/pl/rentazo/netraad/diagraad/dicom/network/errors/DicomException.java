/*
 * Checked exception for failed DICOM network operations; it can carry a DIMSE status code.
 */
package pl.rentazo.netraad.diagraad.dicom.network.errors;

public final class DicomException extends Exception {

    /**
     * Stays 0 unless the message-and-status constructor is used, so a 0 does not show whether a
     * status was set.
     */
    private int status;

    public DicomException() {
        super();
    }

    public DicomException(final String message) {
        super(message);
    }

    public DicomException(final Throwable cause) {
        super(cause);
    }

    public DicomException(final String message, final int status) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}

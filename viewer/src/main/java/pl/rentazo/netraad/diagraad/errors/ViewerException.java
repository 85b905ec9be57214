package pl.rentazo.netraad.diagraad.errors;

/**
 * An exception of the viewer.
 */
@SuppressWarnings("serial")
public final class ViewerException extends Exception {

    /**
     * Constructs an exception with no detail message.
     */
    public ViewerException() {

        // No detail message is stored, so getMessage() returns null for this exception.
        super();
    }

    /**
     * @param message the detail message
     */
    public ViewerException(final String message) {

        super(message);
    }
}

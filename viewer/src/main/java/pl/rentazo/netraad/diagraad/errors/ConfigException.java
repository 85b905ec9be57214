package pl.rentazo.netraad.diagraad.errors;

/**
 * A configuration exception.
 */
@SuppressWarnings("serial")
public final class ConfigException extends Exception {

    /**
     * Constructs an exception with given detail message.
     *
     * @param message the detail message
     */
    public ConfigException(final String message) {

        // The message is the only detail kept; no cause is ever attached.
        super(message);
    }
}

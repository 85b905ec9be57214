// Stand-in for dcm4che2 ConfigurationException: an entity or connection is not set up for the requested operation.
package org.dcm4che2.net;

public class ConfigurationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }
}

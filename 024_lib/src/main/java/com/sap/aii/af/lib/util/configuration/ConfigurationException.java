package com.sap.aii.af.lib.util.configuration;

/**
 * Reports an error in the configuration of a channel or module, for example a
 * missing mandatory parameter or an invalid value. Several errors can be
 * collected and reported together in a {@link ConfigurationExceptionSet}.
 */
public class ConfigurationException extends Exception {

    /**
     * A checked exception, so configuration code must declare or catch it; each constructor passes
     * straight to Exception.
     */
    public ConfigurationException() {
        super();
    }

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigurationException(Throwable cause) {
        super(cause);
    }
}

package com.sap.aii.af.service.util.configuration.provider;

/**
 * Reports that a {@link ConfigurationProvider} could not be created or could
 * not deliver a configuration attribute (for example an attribute of the
 * wrong type).
 */
public class ConfigurationProviderException extends Exception {

    /**
     * Checked exception, so callers of a provider must declare or handle it; message and cause may
     * be null.
     */
    public ConfigurationProviderException() {
        super();
    }

    public ConfigurationProviderException(String message) {
        super(message);
    }

    public ConfigurationProviderException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigurationProviderException(Throwable cause) {
        super(cause);
    }
}

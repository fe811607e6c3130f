// Stand-in for the application server's destination service: a destination whose settings are
// incomplete or wrong. Own code, written from the callers.
package com.sap.security.core.server.destinations.api;

public class ConfigurationException extends DestinationException {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}

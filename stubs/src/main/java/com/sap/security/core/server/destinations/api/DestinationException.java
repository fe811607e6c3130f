// Stand-in for the application server's destination service (named connection settings for
// HTTP and RFC targets): error of the service. Own code, written from the callers.
package com.sap.security.core.server.destinations.api;

public class DestinationException extends Exception {

    private static final long serialVersionUID = 1L;

    public DestinationException(String message) {
        super(message);
    }

    public DestinationException(String message, Throwable cause) {
        super(message, cause);
    }
}

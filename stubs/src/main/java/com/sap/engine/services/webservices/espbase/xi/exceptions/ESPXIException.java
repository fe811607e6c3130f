// Stands in for the application server's web-service layer: error of passing a message between
// web-service proxies and the message protocol.
package com.sap.engine.services.webservices.espbase.xi.exceptions;

public class ESPXIException extends Exception {

    private static final long serialVersionUID = 1L;

    public ESPXIException() {
        super();
    }

    public ESPXIException(Throwable cause) {
        super(cause);
    }

    public ESPXIException(String message) {
        super(message);
    }

    public ESPXIException(String message, Throwable cause) {
        super(message, cause);
    }
}

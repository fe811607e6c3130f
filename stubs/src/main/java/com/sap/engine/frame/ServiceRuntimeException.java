// Stands in for the application server's unchecked service error (a failed stop or call).
package com.sap.engine.frame;

public class ServiceRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ServiceRuntimeException(String message) {
        super(message);
    }

    public ServiceRuntimeException(Throwable cause) {
        super(cause);
    }

    public ServiceRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    /** an error reported at a trace location (the location names the reporting code) */
    public ServiceRuntimeException(com.sap.tc.logging.Location location, Throwable cause) {
        super(location == null ? String.valueOf(cause) : location.getName() + ": " + cause, cause);
    }
}

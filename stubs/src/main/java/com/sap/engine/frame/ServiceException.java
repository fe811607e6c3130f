// Stands in for the application server's checked service error (a failed start).
package com.sap.engine.frame;

public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    /** an error reported at a trace location (the location names the reporting code) */
    public ServiceException(com.sap.tc.logging.Location location, Throwable cause) {
        super(location == null ? String.valueOf(cause) : location.getName() + ": " + cause, cause);
    }

    /** an error with a localizable text, reported at a trace location */
    public ServiceException(com.sap.tc.logging.Location location, com.sap.localization.LocalizableText text,
            Throwable cause) {
        super((location == null ? "" : location.getName() + ": ") + text, cause);
    }
}

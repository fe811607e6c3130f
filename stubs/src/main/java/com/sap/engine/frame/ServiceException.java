// Stand-in for the application server's ServiceException (com.sap.engine.frame.ServiceException):
// a service failed to start.
package com.sap.engine.frame;

public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stand-in for the application server's ServiceRuntimeException (com.sap.engine.frame.ServiceRuntimeException).
package com.sap.engine.frame;

public class ServiceRuntimeException extends RuntimeException {

    public ServiceRuntimeException(String message) {
        super(message);
    }
}

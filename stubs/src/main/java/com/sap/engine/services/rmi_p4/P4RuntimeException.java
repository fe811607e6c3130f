// Stands in for the application server's remote-call runtime error.
package com.sap.engine.services.rmi_p4;

public class P4RuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public P4RuntimeException(String message) {
        super(message);
    }
}

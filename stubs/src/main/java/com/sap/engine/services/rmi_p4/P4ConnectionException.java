// Stands in for the application server's error of a lost remote-call connection.
package com.sap.engine.services.rmi_p4;

public class P4ConnectionException extends P4RuntimeException {

    private static final long serialVersionUID = 1L;

    public P4ConnectionException(String message) {
        super(message);
    }
}

// Stands in for the application server's error of writing or reading a remote call's data.
package com.sap.engine.services.rmi_p4;

public class MarshalException extends P4IOException {

    private static final long serialVersionUID = 1L;

    public MarshalException(String message) {
        super(message);
    }
}

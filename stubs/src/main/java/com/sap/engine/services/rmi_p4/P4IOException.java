// Stands in for the application server's input/output error of a remote call.
package com.sap.engine.services.rmi_p4;

import java.io.IOException;

public class P4IOException extends IOException {

    private static final long serialVersionUID = 1L;

    public P4IOException(String message) {
        super(message);
    }
}

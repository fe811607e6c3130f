// Stand-in for the archive server's connector (outside code).
package com.sap.archtech.archconn.exceptions;

public class ArchConnException extends Exception {

    private static final long serialVersionUID = 1L;

    public ArchConnException(String message) {
        super(message);
    }
}

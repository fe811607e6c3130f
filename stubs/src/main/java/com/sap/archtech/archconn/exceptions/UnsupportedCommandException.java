// Stand-in for the archive server's connector (outside code).
package com.sap.archtech.archconn.exceptions;

public class UnsupportedCommandException extends ArchConnException {

    private static final long serialVersionUID = 1L;

    public UnsupportedCommandException(String message) {
        super(message);
    }
}

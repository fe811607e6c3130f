// Stand-in for the archive server's connector (outside code).
package com.sap.archtech.archconn.exceptions;

public class MethodNotApplicableException extends ArchConnException {

    private static final long serialVersionUID = 1L;

    public MethodNotApplicableException(String message) {
        super(message);
    }
}

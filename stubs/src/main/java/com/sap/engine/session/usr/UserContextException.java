// Stands in for the application server's error of the user session context.
package com.sap.engine.session.usr;

public class UserContextException extends Exception {

    private static final long serialVersionUID = 1L;

    public UserContextException(String message) {
        super(message);
    }
}

// Stand-in for the checked base exception of the application server's exception library: a plain
// java.lang.Exception with a cause.
package com.sap.exception;

public class BaseException extends Exception implements IBaseException {

    private static final long serialVersionUID = 42L;

    public BaseException(Throwable cause) {
        super(cause);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stand-in for the base exception interface of the application server's exception library.
package com.sap.exception;

public interface IBaseException {

    Throwable getCause();

    String getMessage();
}

// Stand-in for the server's transaction manager (outside code).
package com.sap.transaction;

public class TxException extends Exception {

    private static final long serialVersionUID = 1L;

    public TxException(String message) {
        super(message);
    }
}

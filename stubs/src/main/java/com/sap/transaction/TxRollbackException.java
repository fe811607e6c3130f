// Stand-in for the server's transaction manager (outside code).
package com.sap.transaction;

public class TxRollbackException extends TxException {

    private static final long serialVersionUID = 1L;

    public TxRollbackException(String message) {
        super(message);
    }
}

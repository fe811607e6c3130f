// Stand-in for the server's transaction manager (outside code): the host runs no global (JTA)
// transactions, so callers use local JDBC transactions.
package com.sap.transaction;

public final class TxManager {

    private TxManager() {
    }

    public static boolean isTxActive() throws TxException {
        return false;
    }
}

package com.sap.engine.messaging.impl.util.tx;

/**
 * Operation that is committed or rolled back by a TxController.
 */
public interface TxOperation {
    
    /**
     * txSyncCallback is true only when called from afterCompletion after commit.
     */
    public abstract void commit(final boolean txSyncCallback);
    public abstract void rollback();
}

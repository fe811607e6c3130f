package com.sap.engine.interfaces.messaging.api.pmi;

/**
 * Whether an adapter step runs synchronously or asynchronously.
 */
public enum ProcessingMode {
    SYNC, ASYNC
}

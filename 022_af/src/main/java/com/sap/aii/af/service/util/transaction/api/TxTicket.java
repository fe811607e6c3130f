package com.sap.aii.af.service.util.transaction.api;

/**
 * The handle of a transaction begun (or joined) by {@link TxManager#beginTransaction()}, to be
 * handed back to commit or rollback.
 */
public interface TxTicket
{
}

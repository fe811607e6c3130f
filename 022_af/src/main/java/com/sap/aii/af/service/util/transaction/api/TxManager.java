package com.sap.aii.af.service.util.transaction.api;

/**
 * Demarcates transactions of the adapter-framework services on the server's transaction
 * manager. Obtained from {@link TxManagerFactory}.
 */
public interface TxManager
{
	/** begins a transaction, or joins the running one; the ticket ends what it began */
	public TxTicket beginTransaction() throws TxManagerException;

	/** commits the transaction that the ticket began (nothing if it only joined one) */
	public void commit(TxTicket ticket) throws TxManagerException;

	/** rolls back the transaction that the ticket began, or marks the joined one rollback-only */
	public void rollback(TxTicket ticket) throws TxManagerException;

	/** @return whether the calling thread runs in a transaction */
	public boolean isTransactionActive() throws TxManagerException;
}

/*
 * Adapts the TxManager interface to the static com.sap.transaction.TxManager API. beginTransaction
 * calls required() and wraps the returned TransactionTicket. commit and rollback accept only that
 * wrapper and use its ticket to leave the same transaction level. Commit runs commitLevel and then
 * leaveLevel, while rollback runs setRollbackOnly and then leaveLevel. Each TxException from the
 * API is traced and rethrown as TxManagerException, except a rollback reported while leaving the
 * level during rollback.
 */
package com.sap.aii.af.service.util.transaction.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.util.transaction.api.TxManager;
import com.sap.aii.af.service.util.transaction.api.TxManagerException;
import com.sap.aii.af.service.util.transaction.api.TxTicket;
import com.sap.transaction.TxDemarcationException;
import com.sap.transaction.TxException;
import com.sap.transaction.TxRollbackException;

/**
 * SAP transaction manager implementation.
 */
public class SAPTxManagerImpl implements TxManager {
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/util/transaction/impl/SAPTxManagerImpl.java#1 $"; //$NON-NLS-1$
	
	// the trace
	private static final Trace TRACE = new Trace(VERSION_ID);

	
	@Override
	public TxTicket beginTransaction() throws TxManagerException {
		final String SIGNATURE = "beginTransaction()"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);
		
		try {
			// The TransactionTicket from required() must come back through commit or rollback,
			// which pass it to commitLevel and leaveLevel.
			TxTicket result = new SAPTxTicketImpl(com.sap.transaction.TxManager.required());
			TRACE.exiting(SIGNATURE, result);
			return result;
		} catch (TxRollbackException e) {
			TRACE.catching(SIGNATURE, e);
			throw new TxManagerException("Unable to open transaction: The currently running transaction has already been rolled back", e);
		} catch (TxException e) {
			TRACE.catching(SIGNATURE, e);
			throw new TxManagerException("Unable to open transaction", e);
		}
	}

	@Override
	public void commit(TxTicket ticket) throws TxManagerException {
		final String SIGNATURE = "commit(TxTicket)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE, new Object[] { ticket });
		
		SAPTxTicketImpl txTicket = null;
		// A ticket from any other TxManager implementation carries no TransactionTicket, so it is
		// rejected before the transaction API is touched.
		if (ticket instanceof SAPTxTicketImpl) {
			txTicket = (SAPTxTicketImpl) ticket;
		} else
			throw new IllegalArgumentException("TxTicket needs to be an instance returned by beginTransaction()");
		
		try {
			com.sap.transaction.TxManager.commitLevel(txTicket.getTicket());
		} catch (TxDemarcationException e) {
			TRACE.catching(SIGNATURE, e);
			throw new TxManagerException("Unable to commit transaction", e);
		} catch (TxRollbackException e) {
			TRACE.catching(SIGNATURE, e);
			throw new TxManagerException("Unable to commit transaction: The transaction has been rolled back", e);
		} catch (TxException e) {
			TRACE.catching(SIGNATURE, e);
			throw new TxManagerException("Unable to commit transaction", e);
		}
		
		// leaveLevel runs only after commitLevel has succeeded; if commitLevel throws, the method
		// exits without leaving the level.
		try {
			com.sap.transaction.TxManager.leaveLevel(txTicket.getTicket());
		} catch (TxDemarcationException e) {
			TRACE.catching(SIGNATURE, e);
			throw new TxManagerException("Unable to finalize commit", e);
		} catch (TxRollbackException e) {
			TRACE.catching(SIGNATURE, e);
			throw new TxManagerException("Unable to commit transaction: The transaction has been rolled back", e);
		} catch (TxException e) {
			TRACE.catching(SIGNATURE, e);
			throw new TxManagerException("Unable to finalize commit", e);
		}
		TRACE.exiting(SIGNATURE);
	}
	
	@Override
	public void rollback(TxTicket ticket) throws TxManagerException {
		final String SIGNATURE = "rollback(TxTicket)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE, new Object[] { ticket });
		
		SAPTxTicketImpl txTicket = null;
		if (ticket instanceof SAPTxTicketImpl) {
			txTicket = (SAPTxTicketImpl) ticket;
		} else
			throw new IllegalArgumentException("TxTicket needs to be an instance returned by beginTransaction()");
		
		try {
			// setRollbackOnly takes no ticket, so it marks the current transaction; the ticket is
			// used only by leaveLevel below.
			com.sap.transaction.TxManager.setRollbackOnly();
		} catch (TxException e) {
			TRACE.catching(SIGNATURE, e);
			throw new TxManagerException("Mark for rollback failed", e);
		}
		
		try {
			com.sap.transaction.TxManager.leaveLevel(txTicket.getTicket());
		} catch (TxDemarcationException e) {
			TRACE.catching(SIGNATURE, e);
			throw new TxManagerException("Unable to finalize rollback", e);
		} catch (TxRollbackException e) {
			// a rollback is the intended outcome here, so this is ignored
		} catch (TxException e) {
			TRACE.catching(SIGNATURE, e);
			throw new TxManagerException("Unable to finalize rollback", e);
		}
		TRACE.exiting(SIGNATURE);
	}

	@Override
	public boolean isTransactionActive() throws TxManagerException {
		final String SIGNATURE = "isTransactionActive()"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);
		
		boolean result;
		try {
			// A TxException during the query is reported as a failure rather than as false.
			result = com.sap.transaction.TxManager.isTxActive();
		} catch (TxException e) {
			TRACE.catching(SIGNATURE, e);
			throw new TxManagerException("Unable to determine transaction status", e);
		}
		
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

}

/*
 * Wraps a JTA TransactionManager, fetched from JNDI under "ts" when the object is built, in the
 * TxManager interface. beginTransaction starts a transaction on that manager and returns a new
 * ticket. commit and rollback act on whatever transaction JTA associates with the calling thread;
 * the ticket only makes sure each begin is ended once. Checked JTA exceptions are traced and
 * rethrown as TxManagerException. startService and stopService set and clear the static INSTANCE,
 * so getInstance yields null before the first start and after a stop.
 */
package com.sap.aii.af.service.util.transaction.impl;

import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.transaction.api.TxManager;
import com.sap.aii.af.service.util.transaction.api.TxManagerException;
import com.sap.aii.af.service.util.transaction.api.TxTicket;
import com.sap.engine.frame.ApplicationServiceContext;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

/**
 * JTA Transaction manager.
 */
public class JTATxManagerImpl implements TxManager, AdapterFrameworkService {
	private static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/util/transaction/impl/JTATxManagerImpl.java#1 $";
	/**
	 * Each method brackets its work with entering/exiting calls on this tracer and reports caught
	 * exceptions through catching before wrapping them.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * The one instance to be visible from global context.
	 */
	private static JTATxManagerImpl INSTANCE = null;

	/**
	 * The name used to lookup the transaction manager in the InitialContext.
	 */
	private static final String DEFAULT_TXMANAGER_LOOKUP_NAME = "ts";

	/**
	 * The transaction manager if availale.
	 */
	private TransactionManager txManager_;

	/**
	 * Constructor for TxManagerImpl.
	 */
	public JTATxManagerImpl() throws TxManagerException {
		// A NamingException from the lookup aborts construction. If the bound object is not a
		// TransactionManager, the cast throws an unchecked ClassCastException that is not wrapped.
		final String SIGNATURE = "TxManagerImpl()";
		TRACE.entering(SIGNATURE);
		try {
			InitialContext context = new InitialContext();
			txManager_ = (TransactionManager) context.lookup(DEFAULT_TXMANAGER_LOOKUP_NAME);
		} catch (NamingException e) {
			TRACE.catching(SIGNATURE, e);
			throw new TxManagerException("Unable to obtain transaction manager", e);
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Get the one and only instance visible from global context.
	 * 
	 * @return TxManager
	 */
	public static TxManager getInstance() {
		// Returns only the instance registered by startService, not any instance built with the
		// public constructor.
		return INSTANCE;
	}

	/**
	 * Open new local transaction.
	 * 
	 * @throws TxManagerException
	 * @return TxTicket
	 */
	public TxTicket beginTransaction() throws TxManagerException {
		final String SIGNATURE = "beginTransaction()";
		TRACE.entering(SIGNATURE);
		try {
			// In JTA, begin throws NotSupportedException when the thread already has a
			// transaction, so nested calls fail here. No ticket is created then.
			txManager_.begin();
		} catch (NotSupportedException e) {
			TRACE.catching(SIGNATURE, e);
			throw new TxManagerException("Unable to open transaction", e);
		} catch (SystemException e) {
			TRACE.catching(SIGNATURE, e);
			throw new TxManagerException("Unable to open transaction", e);
		}
		TxTicket result = new JTATxTicketImpl();
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Commit current local transaction.
	 * 
	 * @param ticket TxTicket
	 * @throws TxManagerException
	 */
	public void commit(TxTicket ticket) throws TxManagerException {
		final String SIGNATURE = "commit(TxTicket)";
		TRACE.entering(SIGNATURE, new Object[] { ticket });
		JTATxTicketImpl txTicket = null;

		//check ticket type
		if (ticket instanceof JTATxTicketImpl) {
			txTicket = (JTATxTicketImpl) ticket;

			// Locking the ticket makes the used check and the commit one step, so two threads
			// sharing a ticket cannot both commit.
			synchronized (txTicket) {
				if (txTicket.isUsed()) {
					throw new TxManagerException("The given TxTicket has already been used to commit a transaction");
				}

				// The finally block marks the ticket used even when commit throws, so a failed
				// commit cannot be retried or rolled back with the same ticket. The already-used
				// check above throws before this try, so it never marks anything.
				try {
					txManager_.commit();
				} catch (SecurityException e) {
					TRACE.catching(SIGNATURE, e);
					throw new TxManagerException("Unable to commit transaction", e);
				} catch (IllegalStateException e) {
					TRACE.catching(SIGNATURE, e);
					throw new TxManagerException("Unable to commit transaction", e);
				} catch (RollbackException e) {
					TRACE.catching(SIGNATURE, e);
					throw new TxManagerException("Unable to commit transaction", e);
				} catch (HeuristicMixedException e) {
					TRACE.catching(SIGNATURE, e);
					throw new TxManagerException("Unable to commit transaction", e);
				} catch (HeuristicRollbackException e) {
					TRACE.catching(SIGNATURE, e);
					throw new TxManagerException("Unable to commit transaction", e);
				} catch (SystemException e) {
					TRACE.catching(SIGNATURE, e);
					throw new TxManagerException("Unable to commit transaction", e);
				} finally {
					if (txTicket != null) {
						txTicket.markUsed();
					}
				}
			}
		} else {
			// A null ticket also ends up here, because instanceof is false for null.
			throw new IllegalArgumentException("TxTicket needs to be an instance returned by beginTransaction()");
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Roll back current local transaction.
	 * 
	 * @param ticket TxTicket
	 * @throws TxManagerException
	 */
	public void rollback(TxTicket ticket) throws TxManagerException {
		// Unlike commit, the ticket is not passed to the entering trace.
		final String SIGNATURE = "rollback()";
		TRACE.entering(SIGNATURE);
		JTATxTicketImpl txTicket = null;

		//check ticket type
		if (ticket instanceof JTATxTicketImpl) {
			txTicket = (JTATxTicketImpl) ticket;

			synchronized (txTicket) {
				// commit and rollback share one used flag. A ticket that was committed, even
				// unsuccessfully, is refused here, and the reverse also holds.
				if (txTicket.isUsed()) {
					throw new TxManagerException("The given TxTicket has already been used to commit or roll back a transaction");
				}

				try {
					txManager_.rollback();
				} catch (IllegalStateException e) {
					TRACE.catching(SIGNATURE, e);
					throw new TxManagerException("Unable to roll back transaction", e);
				} catch (SecurityException e) {
					TRACE.catching(SIGNATURE, e);
					throw new TxManagerException("Unable to roll back transaction", e);
				} catch (SystemException e) {
					TRACE.catching(SIGNATURE, e);
					throw new TxManagerException("Unable to roll back transaction", e);
				} finally {
					if (txTicket != null) {
						txTicket.markUsed();
					}
				}
			}
		} else {
			throw new IllegalArgumentException("TxTicket needs to be an instance returned by beginTransaction()");
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Determine if current thread operates within a transaction context.
	 * 
	 * @return boolean
	 */
	public boolean isTransactionActive() throws TxManagerException {
		final String SIGNATURE = "isTransactionActive()";
		TRACE.entering(SIGNATURE);
		boolean result;
		try {
			// Any status other than STATUS_NO_TRANSACTION counts as active, including
			// STATUS_MARKED_ROLLBACK and STATUS_COMMITTING.
			result = txManager_.getStatus() != Status.STATUS_NO_TRANSACTION;
		} catch (SystemException e) {
			TRACE.catching(SIGNATURE, e);
			throw new TxManagerException("Unable to determine transaction status", e);
		}
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Start the service.
	 * 
	 * @param serviceContext ApplicationServiceContext
	 * @throws Exception
	 */
	public void startService(ApplicationServiceContext serviceContext) throws Exception {
		final String SIGNATURE = "startService(ApplicationServiceContext)";
		TRACE.entering(SIGNATURE, new Object[] { serviceContext });
		// Locking the class object serialises start and stop across all instances. A second start
		// without a stop in between throws and leaves the first instance registered.
		synchronized (this.getClass()) {
			if (INSTANCE != null) {
				throw new IllegalStateException("JTATxManagerImpl already started");
			}
			INSTANCE = this;
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Stop the service.
	 * 
	 * @throws RuntimeException
	 */
	public void stopService() throws RuntimeException {
		final String SIGNATURE = "stopService()";
		TRACE.entering(SIGNATURE);
		synchronized (this.getClass()) {
			// Stopping twice, or stopping before any start, throws instead of doing nothing.
			if (INSTANCE == null) {
				throw new IllegalStateException("No JTATxManagerImpl instance running");
			}
			INSTANCE = null;
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Return the name of the service.
	 * 
	 * @return String
	 */
	public String getServiceName() {
		return "JTA Transaction Manager";
	}

}

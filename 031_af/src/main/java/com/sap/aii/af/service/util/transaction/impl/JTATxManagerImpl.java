/*
 * Wraps the application server's JTA TransactionManager, found by a JNDI lookup in the
 * constructor, behind the TxManager interface. beginTransaction starts a transaction on the
 * calling thread and returns a ticket, and commit or rollback must later be handed that same
 * ticket to end it. Each ticket can end only one transaction, enforced by a flag checked and set
 * while holding the ticket's lock. The framework's startService and stopService calls publish and
 * withdraw the static instance that getInstance returns.
 */
package com.sap.aii.af.service.util.transaction.impl;

import com.sap.aii.af.service.impl.AdapterFrameworkService;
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

/**
 * This is a simple TxManager that only knows how to start and end JTA transactions.
 * 
 * Implemented as singleton by hand up here.
 */
public class JTATxManagerImpl implements TxManager, AdapterFrameworkService
{
    private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/util/transaction/impl/JTATxManagerImpl.java#1 $";

    /*
     * Global Data
     */
    private static final com.sap.aii.af.service.trace.Trace TRACE =
        new com.sap.aii.af.service.trace.Trace(
            "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/util/transaction/impl/JTATxManagerImpl.java#1 $");

    /**
     * Set by startService and cleared by stopService, so getInstance returns null before the
     * service starts and again after it stops.
     */
    private static JTATxManagerImpl INSTANCE = null;

    /*
     * Internal Data
     */

    private static final String DEFAULT_TXMANAGER_LOOKUP_NAME = "ts";

    /**
     * Assigned once in the constructor and used by every transaction call; JTA ties transactions
     * to the calling thread, so begin and commit or rollback must run on the same thread.
     */
    private javax.transaction.TransactionManager txManager_;

    /*
     * Methods
     */

    /**
     * Constructor. Looks up the TxManager through JNDI.
     * 
     * @throws TxManagerException
     */
    public JTATxManagerImpl() throws TxManagerException
    {
        final String SIGNATURE = "TxManagerImpl()";
        TRACE.entering(SIGNATURE);

        try
        {
            // If the object bound under the name is not a TransactionManager, the cast throws a
            // ClassCastException, which is not caught here and escapes the constructor.
            InitialContext context = new InitialContext();
            txManager_ =
                (javax.transaction.TransactionManager) context.lookup(DEFAULT_TXMANAGER_LOOKUP_NAME);
        }
        catch (NamingException e)
        {
            TRACE.catching(SIGNATURE, e);
            // Wrapping the lookup failure makes construction fail outright, so no instance exists
            // with a null manager.
            throw new TxManagerException("Unable to obtain transaction manager", e);
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * @return a reference to the singleton
     */
    public static TxManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Opens a transaction.
     * 
     * @see com.sap.aii.af.service.util.transaction.api.TxManager#beginTransaction()
     */
    public TxTicket beginTransaction() throws TxManagerException
    {
        final String SIGNATURE = "beginTransaction()";
        TRACE.entering(SIGNATURE);

        try
        {
            // JTA throws NotSupportedException here when the thread already has a transaction,
            // because nested transactions are not supported; both failures are reported as the
            // same TxManagerException.
            txManager_.begin();
        }
        catch (NotSupportedException e)
        {
            TRACE.catching(SIGNATURE, e);
            throw new TxManagerException("Unable to open transaction", e);
        }
        catch (SystemException e)
        {
            TRACE.catching(SIGNATURE, e);
            throw new TxManagerException("Unable to open transaction", e);
        }

        // The ticket is created only after begin succeeds; commit and rollback act on the thread's
        // current transaction through txManager_, and this code reads nothing from the ticket but
        // its used flag.
        TxTicket result = new JTATxTicketImpl();

        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /**
     * Commits the current transaction.
     * 
     * @see com.sap.aii.af.service.util.transaction.api.TxManager#commit(TxTicket)
     */
    public void commit(TxTicket ticket) throws TxManagerException
    {
        final String SIGNATURE = "commit(TxTicket)";
        TRACE.entering(SIGNATURE, new Object[]
        { ticket });

        JTATxTicketImpl txTicket = null;

        // A null or foreign ticket fails this test and gets the unchecked IllegalArgumentException
        // below, not a TxManagerException.
        if (ticket instanceof JTATxTicketImpl)
        {
            txTicket = (JTATxTicketImpl) ticket;

            // Holding the ticket's lock makes the used check and markUsed one atomic step, so two
            // threads sharing a ticket cannot both reach the manager.
            synchronized (txTicket)
            {
                // A reused ticket is rejected before the manager is called, so the transaction
                // state is left untouched.
                if (txTicket.isUsed())
                {
                    throw new TxManagerException("The given TxTicket has already been used to commit a transaction");
                }

                try
                {
                    // Every failure of the JTA commit, checked or runtime, is traced and rethrown
                    // as TxManagerException with the original as cause.
                    txManager_.commit();
                }
                catch (SecurityException e)
                {
                    TRACE.catching(SIGNATURE, e);
                    throw new TxManagerException("Unable to commit transaction", e);
                }
                catch (IllegalStateException e)
                {
                    TRACE.catching(SIGNATURE, e);
                    throw new TxManagerException("Unable to commit transaction", e);
                }
                catch (RollbackException e)
                {
                    TRACE.catching(SIGNATURE, e);
                    throw new TxManagerException("Unable to commit transaction", e);
                }
                catch (HeuristicMixedException e)
                {
                    TRACE.catching(SIGNATURE, e);
                    throw new TxManagerException("Unable to commit transaction", e);
                }
                catch (HeuristicRollbackException e)
                {
                    TRACE.catching(SIGNATURE, e);
                    throw new TxManagerException("Unable to commit transaction", e);
                }
                catch (SystemException e)
                {
                    TRACE.catching(SIGNATURE, e);
                    throw new TxManagerException("Unable to commit transaction", e);
                }
                finally
                {
                    // Because this runs in finally, the ticket is spent even when the commit
                    // fails: after a RollbackException, calling rollback with the same ticket
                    // throws "already been used" instead of reaching the manager.
                    if (txTicket != null)
                    {
                        txTicket.markUsed();
                    }
                }
            }
        }
        else
        {
            // Thrown outside any lock, since there is no ticket of this type to lock on.
            throw new IllegalArgumentException(
                "TxTicket needs to be an instance returned by beginTransaction()");
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Rolls back the current transaction.
     * 
     * @see com.sap.aii.af.service.util.transaction.api.TxManager#rollback(TxTicket)
     */
    public void rollback(TxTicket ticket) throws TxManagerException
    {
        final String SIGNATURE = "rollback()";
        TRACE.entering(SIGNATURE);

        JTATxTicketImpl txTicket = null;

        if (ticket instanceof JTATxTicketImpl)
        {
            txTicket = (JTATxTicketImpl) ticket;

            synchronized (txTicket)
            {
                // Commit and rollback share the same used flag, so a ticket spent by either method
                // is refused by both.
                if (txTicket.isUsed())
                {
                    throw new TxManagerException(
                        "The given TxTicket has already been used to commit or roll back a transaction");
                }

                try
                {
                    // Only IllegalStateException, SecurityException and SystemException can come
                    // from the JTA rollback, so fewer cases are caught than in commit.
                    txManager_.rollback();
                }
                catch (IllegalStateException e)
                {
                    TRACE.catching(SIGNATURE, e);
                    throw new TxManagerException("Unable to roll back transaction", e);
                }
                catch (SecurityException e)
                {
                    TRACE.catching(SIGNATURE, e);
                    throw new TxManagerException("Unable to roll back transaction", e);
                }
                catch (SystemException e)
                {
                    TRACE.catching(SIGNATURE, e);
                    throw new TxManagerException("Unable to roll back transaction", e);
                }
                finally
                {
                    if (txTicket != null)
                    {
                        // As in commit, the ticket is marked used whether or not the rollback
                        // succeeded.
                        txTicket.markUsed();
                    }
                }
            }
        }
        else
        {
            throw new IllegalArgumentException(
                "TxTicket needs to be an instance returned by beginTransaction()");
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Checks if the current thread is associated with a transaction.
     * 
     * @return true if the transaction status is not "no transaction"
     * @see com.sap.aii.af.service.util.transaction.api.TxManager#isTransactionActive()
     */
    public boolean isTransactionActive() throws TxManagerException
    {
        final String SIGNATURE = "isTransactionActive()";
        TRACE.entering(SIGNATURE);

        boolean result = false;
        try
        {
            // Only STATUS_NO_TRANSACTION counts as inactive; a thread whose transaction is
            // STATUS_MARKED_ROLLBACK or STATUS_COMMITTING still yields true.
            result = txManager_.getStatus() != Status.STATUS_NO_TRANSACTION;
        }
        catch (SystemException e)
        {
            TRACE.catching(SIGNATURE, e);
            throw new TxManagerException("Unable to determine transaction status", e);
        }

        TRACE.exiting(SIGNATURE, new Boolean(result));
        return result;
    }

    /* (non-Javadoc)
     * @see com.sap.engine.frame.Service#startService(com.sap.engine.frame.ApplicationServiceContext)
     */
    public void startService(ApplicationServiceContext serviceContext) throws Exception
    {
        final String SIGNATURE = "startService(ApplicationServiceContext)";
        TRACE.entering(SIGNATURE, new Object[]
        { serviceContext });

        // Start and stop lock the same Class object, so the null check and the assignment to
        // INSTANCE happen as one step.
        synchronized (getClass())
        {
            // A second start is refused and leaves the first registered instance in place.
            if (INSTANCE != null)
            {
                throw new IllegalStateException("JTATxManagerImpl already started");
            }
            INSTANCE = this;
        }

        TRACE.exiting(SIGNATURE);
    }

    /* (non-Javadoc)
     * @see com.sap.engine.frame.Service#stopService()
     */
    public void stopService() throws RuntimeException
    {
        final String SIGNATURE = "stopService()";
        TRACE.entering(SIGNATURE);

        synchronized (getClass())
        {
            // Stopping when nothing is registered throws instead of silently doing nothing, so
            // start and stop must be called in pairs.
            if (INSTANCE == null)
            {
                throw new IllegalStateException("No JTATxManagerImpl instance running");
            }
            INSTANCE = null;
        }

        TRACE.exiting(SIGNATURE);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.impl.AdapterFrameworkService#getServiceName()
     */
    public String getServiceName()
    {
        // Fixed display name returned to the adapter framework for this service.
        return "JTA Transaction Manager";
    }
}

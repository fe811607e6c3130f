/*
 * Publishes one object in JNDI that gives adapter code access to the engine's thread system and to
 * the JTA transaction manager. startService stores the service context, resolves the transaction
 * manager, then rebinds itself under JNDI_NAME; a binding failure aborts the start with a
 * ChainedException, while a failed manager lookup is only traced. The manager is looked up under
 * the name from a service property, or under a default name if that fails, and a success sets a
 * flag so later calls reuse the cached reference. After a failure the flag stays clear, so
 * getTransactionManager retries the lookup. startRunnable hands work to the core thread system
 * through the stored context, and traceTxStatus turns the manager's status code into readable
 * text.
 */
package com.sap.aii.af.monitor.impl;

import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.resource.SAPAdapterResources;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.ChainedException;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ServiceContext;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.Status;
import javax.transaction.TransactionManager;

/**
 * Implementation of the connection factory. Gives access to external
 * services.
 */
public class SAPResources implements SAPAdapterResources, AdapterFrameworkService {
	/** version info */
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/monitor/impl/SAPResources.java#1 $";

	/** tracer */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/** the name used to bind to jndi contexts */
	public static final String JNDI_NAME = "SAPAdapterResources";

    /**
     * Set to true only after a lookup actually returned a manager; nothing in this class resets
     * it, so once set the cached manager is reused for the life of the instance.
     */
    private boolean txManagerIsInitialized = false;

	/** the service context to access other services */
	private ApplicationServiceContext serviceContext;

    /** TransactionManager **/
    private TransactionManager transactionManager = null;
    /**
     * Key of the service property whose value is the JNDI name of the transaction manager.
     */
    private static final String PROP_TXMGR = "transactionManager";
    /**
     * JNDI name tried when the property is absent or its lookup throws.
     */
    private static final String DEFAULT_TXMGR_NAME = "ts";
                                                                        
	/* Interface AdapterFrameworkService */

	/**
	 * Start method of the connection factory. Binds the connection factory
	 * to jndi.
	 *
	 * @param	ctx		the service context provided by the j2ee runtime
	 * @throws	Exception if the service start fails
	 */
	public void startService (ApplicationServiceContext ctx) throws Exception {
		final String SIGNATURE = "startService(ApplicationServiceContext)";
		TRACE.entering(SIGNATURE, new Object [] {ctx});
		// Must be stored first, because transactionManagerInit reads the service properties
		// through it and startRunnable casts it to ServiceContext to reach the thread system.
		serviceContext = ctx;
		
		// Runs before the JNDI binding, so the manager lookup has already been attempted by the
		// time other code can find this object; a failed lookup does not stop the start.
		transactionManagerInit();
		 
		
		// bind us to jndi
		Context jndi;
		try {
			jndi = new InitialContext();
			// rebind replaces any object already bound under this name, so starting the service
			// again does not fail on an existing binding.
			jndi.rebind(JNDI_NAME, this);
			TRACE.infoT(SIGNATURE, "Bound {0} to Messaging System ConnectionFactory {1}.", new Object [] {JNDI_NAME, this});
		} catch (NamingException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Could not bind {0} due to {1}.", new Object [] {JNDI_NAME, e});
			// Wrapping the naming error makes startService fail, unlike a failed manager lookup,
			// which is only traced.
			throw new ChainedException("Could not bind " + JNDI_NAME, e);
		}
		
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Stops the connection factory
	 *
	 * @throws	RuntimeException if the service cannot be stopped
	 */
	public void stopService () throws RuntimeException {
		final String SIGNATURE = "stopService()";
		TRACE.entering(SIGNATURE);
		
	
		// Nothing is released here: the JNDI binding, the cached manager and its initialized flag
		// all stay as they were.
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns the name of the service
	 */

	public String getServiceName () {
	 
		// Fixed name, returned whether or not the service has been started.
		return "SAP Resources";
	}


	/**
	 * Starts an ordinary work item on application level
	 */
	public void startRunnable(Runnable runner) {
		final String SIGNATURE = "startRunnable(Runnable)";
		TRACE.entering(SIGNATURE, new Object [] {runner});
		// Delegates with systemLevel false, so work started this way runs as an application-level
		// thread.
		startRunnable(runner, false);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Starts a work item on the given level
	 */

	public void startRunnable(Runnable runner, boolean systemLevel) {
		final String SIGNATURE = "startRunnable(Runnable, boolean)";
		TRACE.entering(SIGNATURE, new Object [] {runner, new Boolean(systemLevel)});
		try {
			((ServiceContext) serviceContext).getCoreContext().getThreadSystem().startThread(runner, systemLevel);
			// Reached only when startThread returned without throwing.
			TRACE.infoT(SIGNATURE, "Started work {0} as {1} level thread", new Object [] {runner, systemLevel ? "system" : "application"});
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			// The failure is traced and swallowed, so the caller gets no signal that the work
			// never started; before startService has stored a context the call ends up here as
			// well.
			TRACE.errorT(SIGNATURE, "Could not start work {0} due to {1}.", new Object [] {runner, e});
		}
		TRACE.exiting(SIGNATURE);
	}


    /**
     * Looks up the transaction manager under the configured name and falls
     * back to the default name if that fails.
     */
    public synchronized void transactionManagerInit() {
    	
        final String SIGNATURE = "transactionManagerInit()";
        TRACE.entering(SIGNATURE);
        Context ctx = null;
        String txName = null;
        
        // The method is synchronized, so a caller that waited on the lock sees the flag set by a
        // caller that succeeded before it and returns without a second lookup.
        if (txManagerIsInitialized) {
            TRACE.debugT(SIGNATURE, "TransactionManager is already initialized and hence won't be initialized again");
            TRACE.exiting(SIGNATURE);
            return;
        }
        
        try {
            ctx = new InitialContext();
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(SIGNATURE, "Could not access context to initialize TransactionManager due to {0}", new Object[] { e });
            // Without a naming context neither lookup can be tried; the flag stays false and the
            // manager field keeps its value, so a later getTransactionManager call tries again.
            return;

        }
        
        // Cleared before the attempts, so after both lookups fail the field is null rather than
        // holding an earlier object.
        transactionManager = null;
        try {
            // Reads the configured manager name from the service's own properties; a missing
            // property yields null.
            txName = ((ServiceContext) serviceContext).getServiceState().getProperties().getProperty(PROP_TXMGR);
            if (txName != null) {
                TRACE.debugT(SIGNATURE, "Configured Transaction Manager name: {0} (property {1})", new Object[] { txName, PROP_TXMGR });
                // The cast throws if the bound object is not a TransactionManager; that, like a
                // name not bound in JNDI, lands in the catch below and falls through to the
                // default name.
                transactionManager = (TransactionManager) ctx.lookup(txName);
                TRACE.debugT(SIGNATURE, "Transaction manager: {0}", new Object[] { transactionManager });
                // Flag and return only on success, so the default lookup below is skipped once the
                // configured name works.
                txManagerIsInitialized = true;
                TRACE.exiting(SIGNATURE);
                return;
            }
            // Reached only when no name is configured; execution continues with the default
            // lookup.
            TRACE.warningT(SIGNATURE, "No Transaction Manager name configured (property {0}). Try default name {1} now.", new Object[] { txName, DEFAULT_TXMGR_NAME });
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not initialize TransactionManager with name {0} due to {1}. Try default name {2} now.", new Object[] { txName, e, DEFAULT_TXMGR_NAME });
        }
        
        try {
            // Second and last attempt; for example, with no property set and the manager bound as
            // "ts", this lookup is the one that succeeds.
            transactionManager = (TransactionManager) ctx.lookup(DEFAULT_TXMGR_NAME);
            TRACE.debugT(SIGNATURE, "Transaction manager: {0}", new Object[] { transactionManager });
            txManagerIsInitialized = true;
            TRACE.exiting(SIGNATURE);
            return;

        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            // With both lookups failed the manager stays null and the flag false, so each later
            // getTransactionManager call repeats the whole lookup.
            TRACE.errorT(SIGNATURE, "Could not initialize TransactionManager with name {0} due to {1}. No DB transactions possible, system is instable.", new Object[] { DEFAULT_TXMGR_NAME, e });
        }
        
    }
    
    /**
     * Resolves the manager lazily, so callers can use it even if the lookup during startService
     * failed, and returns null when every attempt fails.
     */
    public TransactionManager getTransactionManager() {
        final String SIGNATURE = "getTransactionManager()";
        TRACE.entering(SIGNATURE);
        // A quick check outside the lock; transactionManagerInit checks the flag again while
        // synchronized, so racing callers run at most one successful lookup.
        if (!txManagerIsInitialized) {
            transactionManagerInit();
        }
        TRACE.exiting(SIGNATURE, transactionManager);
        return transactionManager;
    }

    /**
     * Builds and traces a readable description of the current transaction
     * status at the given location.
     */
    public String traceTxStatus(String location) {
        final String SIGNATURE = "traceTxStatus(location)";
        String traceText = "";
        try {
            // Reads the manager cached by transactionManagerInit; if it is null the
            // NullPointerException is caught below like any other error.
            int txStatus = transactionManager.getStatus();
            // The prefix carries the raw code, for example location "send" with an active
            // transaction gives "transactionManager Status: Location: send Value: 0 Meaning:
            // STATUS_ACTIVE: ...".
            traceText = "transactionManager Status: Location: " + location + " Value: " + String.valueOf(txStatus) + " Meaning: ";
            // Each known JTA code appends its own explanation and traces the same text at debug
            // level; the text is built whether or not debug tracing is on.
            switch (txStatus) 
            {
                case Status.STATUS_ACTIVE :
                    traceText += "STATUS_ACTIVE: A transaction is associated with the target object and it is in the active state.";
                    TRACE.debugT(SIGNATURE, "transactionManager Status: Location: {0}, Value: {1}, Meaning: {2} ", 
                                    new Object[] {location, String.valueOf(txStatus), "STATUS_ACTIVE: A transaction is associated with the target object and it is in the active state."});
                    break;
                case Status.STATUS_COMMITTED:
                    traceText += "STATUS_COMMITTED: A transaction is associated with the target object and it has been committed.";                
                    TRACE.debugT(SIGNATURE, "transactionManager Status: Location: {0}, Value: {1}, Meaning: {2} ", 
                                    new Object[] {location, String.valueOf(txStatus), "STATUS_COMMITTED: A transaction is associated with the target object and it has been committed."});
                    break;
                case Status.STATUS_COMMITTING:
                    traceText += "STATUS_COMMITTING: A transaction is associated with the target object and it is in the process of committing.";                
                    TRACE.debugT(SIGNATURE, "transactionManager Status: Location: {0}, Value: {1}, Meaning: {2} ", 
                                    new Object[] {location, String.valueOf(txStatus), "STATUS_COMMITTING: A transaction is associated with the target object and it is in the process of committing."});
                    break;
                case Status.STATUS_MARKED_ROLLBACK :
                    traceText += "STATUS_MARKED_ROLLBACK: A transaction is associated with the target object and it has been marked for rollback, perhaps as a result of a setRollbackOnly operation.";                
                    TRACE.debugT(SIGNATURE, "transactionManager Status: Location: {0}, Value: {1}, Meaning: {2} ", 
                                    new Object[] {location, String.valueOf(txStatus), "STATUS_MARKED_ROLLBACK: A transaction is associated with the target object and it has been marked for rollback, perhaps as a result of a setRollbackOnly operation."});
                    break;
                case Status.STATUS_NO_TRANSACTION :
                    traceText += "STATUS_NO_TRANSACTION: No transaction is currently associated with the target object.";                
                    TRACE.debugT(SIGNATURE, "transactionManager Status: Location: {0}, Value: {1}, Meaning: {2} ", 
                                    new Object[] {location, String.valueOf(txStatus), "STATUS_NO_TRANSACTION: No transaction is currently associated with the target object."});
                    break;
                case Status.STATUS_PREPARED :
                    traceText += "STATUS_PREPARED: A transaction is associated with the target object and it has been prepared, i.e.";                
                    TRACE.debugT(SIGNATURE, "transactionManager Status: Location: {0}, Value: {1}, Meaning: {2} ", 
                                    new Object[] {location, String.valueOf(txStatus), "STATUS_PREPARED: A transaction is associated with the target object and it has been prepared, i.e."});
                    break;
                case Status.STATUS_PREPARING :
                    traceText += "STATUS_PREPARING: A transaction is associated with the target object and it is in the process of preparing.";                
                    TRACE.debugT(SIGNATURE, "transactionManager Status: Location: {0}, Value: {1}, Meaning: {2} ", 
                                    new Object[] {location, String.valueOf(txStatus), "STATUS_PREPARING: A transaction is associated with the target object and it is in the process of preparing."});
                    break;
                case Status.STATUS_ROLLEDBACK :
                    traceText += "STATUS_ROLLEDBACK: A transaction is associated with the target object and the outcome has been determined as rollback.";                
                    TRACE.debugT(SIGNATURE, "transactionManager Status: Location: {0}, Value: {1}, Meaning: {2} ", 
                                    new Object[] {location, String.valueOf(txStatus), "STATUS_ROLLEDBACK: A transaction is associated with the target object and the outcome has been determined as rollback."});
                    break;
                case Status.STATUS_ROLLING_BACK :
                    traceText += "STATUS_ROLLING_BACK: A transaction is associated with the target object and it is in the process of rolling back.";                
                    TRACE.debugT(SIGNATURE, "transactionManager Status: Location: {0}, Value: {1}, Meaning: {2} ", 
                                    new Object[] {location, String.valueOf(txStatus), "STATUS_ROLLING_BACK: A transaction is associated with the target object and it is in the process of rolling back."});
                    break;
                case Status.STATUS_UNKNOWN :
                    traceText += "STATUS_UNKNOWN: A transaction is associated with the target object but its current status cannot be determined.";                
                    TRACE.debugT(SIGNATURE, "transactionManager Status: Location: {0}, Value: {1}, Meaning: {2} ", 
                                    new Object[] {location, String.valueOf(txStatus), "STATUS_UNKNOWN: A transaction is associated with the target object but its current status cannot be determined."});
                    break;
                // Any code not defined in javax.transaction.Status still yields a string that
                // includes the raw value from the prefix.
                default:
                    traceText += "Meaning: Not known since it is not specified in javax.transaction.Status!";
                    TRACE.debugT(SIGNATURE, "transactionManager Status: Location: {0}, Value: {1}, Meaning: Not known since it is not specified in javax.transaction.Status!", 
                                    new Object[] {location, String.valueOf(txStatus)});                
                    break;
            }
        } catch (Exception e) {
            // Replaces any partly built text, so the result never mixes a status prefix with the
            // error message.
            traceText = "The transactionManager status cannot be determined. Exception: " + e.getMessage();
            TRACE.catching(SIGNATURE,e);
            TRACE.debugT(SIGNATURE, "The transactionManager status cannot be determined. Exception will be ignored!");
        }
        // Callers always receive text describing the status or the error, never an exception from
        // the status query.
        return traceText;
    }

}

package com.sap.aii.af.service.locking;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.LockingContext;
import com.sap.engine.frame.core.locking.ServerInternalLocking;
import com.sap.engine.frame.core.locking.TechnicalLockException;

/**
 * Facade to the {@link ServerInternalLocking} platform service. Exposes to the callers the <code>ServerInternalLocking</code> service functionality
 * without giving direct access to it, but allowing for implementing a wrapper with convenient interface for the callers.
 * <p> Additionally {@link AFLockProvider} uses  
 * {@link com.sap.engine.frame.core.locking.LockingContext#createServerInternalLocking(String, String)},
 * instead of {@link com.sap.engine.frame.core.locking.LockingContext#getServerInternalLocking(String)}.
 * <p> All AF lock names are internally extended with the {@link #LOCK_NAMESPACE} prefix.
 * <p>Within one nested locking environment the user is able to redeem a specified number of exclusive locks.
 * After this the user cannot redeem further exclusive locks without first unlocking the previously locked identifiers.
 * Thus before locking some identifier M, M is searched  in the super list. If no such is found M could be locked.
 * Otherwise a nested environment is created. M  is not redeemed within the super, but within the inner environment.
 * Thus to the super it appears as M is not locked. The platform locks (Java) are always nested.
 * Here we are looking how we  could redeem one optimistic and several exclusive locks within the same identifier.
 * When the current state of a serialization context is flushed and the local lock cache is cleared,
 * the first lock redeemed successfully will always be exclusive. This optimistic state
 * will be regained as soon as the former state is restored.
 * <p>Usage of AFLockProvider is supposed via {@link LockingAFService}.
 */
public class AFLockProvider {
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/locking/AFLockProvider.java#1 $";

    private static final Trace  TRACE = new Trace(VERSION_ID);

	/** This prefix is used for keeping the locks created by the AF. */
	public static final String LOCK_NAMESPACE = "$af.lock.";
	
	/** XI configuration property for the default timeout for the locks, in {@literal sec}. */
	public static final String LOCK_TIMEOUT_PROPERTY = "locking.timeout.default";
	
	 /** Default timeout for the locks, in {@literal sec}. */
	public static final int LOCK_TIMEOUT_VALUE = 60;
	
	/** Instance of {@link AFLockProvider}.
	 *	@see {@link AFLockProvider#getInstance()}*/
	private static AFLockProvider singleton = null;

	/** Locking context provider by {@link com.sap.engine.frame.ServiceContext}. */ 
	private LockingContext lckCtx;
	
	/**
	 * Constructs a new AF lock provider for the given {@code LockingContext}.
	 * 
	 * @param {@code LockingContext} 
	 * 
	 * @see {@code serviceContext.getCoreContext().getLockingContext()}
	 * @see {@link LockingAFService#startService(ApplicationServiceContext)}
	 */
	private AFLockProvider(LockingContext lckCtx) {
    	final String SIGNATURE = "AFLockProvider()";
        TRACE.entering(SIGNATURE);

        this.lckCtx = lckCtx;
        // Assigning here as well as in getInstance means the field is set before any tracing on
        // exit, so getInstance always returns this object.
        singleton = this;
        
        TRACE.exiting(SIGNATURE);
    }
	
	/**
	 * @return instance of {@link AFLockProvider}
	 * @throws AFLockException - can't create {@code AFLockProvider} instance
	 */
	public static synchronized AFLockProvider getInstance() throws AFLockException {
		final String SIGNATURE = "getInstance()";
        TRACE.entering(SIGNATURE);
		
		// Lazy creation under the class lock; a fresh LockingAFService is used only to read its
		// static context, which is null until startService has run.
		if (singleton == null) {
			LockingContext lckCtx = new LockingAFService().getLockingContext();
			// Fails rather than caching a provider without a context, so a later call after the
			// service starts can still succeed.
			if (lckCtx == null) {
				final String message = "The locking context is not initialized correctly.";
				TRACE.fatalT(SIGNATURE, message);
				throw new AFLockException(message);
			}
			singleton = new AFLockProvider(lckCtx);
		}
		TRACE.exiting(SIGNATURE, singleton);
		return singleton;
	}

	/**
	 * Creates a new lock with the given mode.
	 *
	 * @param lockName - {@code String} the user specified name of the lock.
	 * @param lockArgument - {@code String} the identifier of new lock, or {@code null}.
	 * @param lockMode - {@code AFLockMode} mode of the new lock.
	 * @param timeout <code>int</code> - if not positive, the default timeout is applied.
	 *
	 * @return {@link ServerInternalLocking} {@code ServerInternalLocking} instance that is obtained with the given lockName
	 * @throws AFLockException
	 */
	public ServerInternalLocking createLock(String lockName, String lockArgument, AFLockMode lockMode, int timeout) throws AFLockException {
		final String SIGNATURE = "createLock(String, String, AFLockMode, int)";
	    TRACE.entering(SIGNATURE,  new Object[] {lockName, lockArgument, lockMode, Integer.toString(timeout)});
    	
		// A new ServerInternalLocking is created per call and returned, so the caller must release
		// through that same instance.
		ServerInternalLocking serverInternalLocking = getServerInternalLocking();

		// Zero or negative means use the configured default; getDefaultTimeout returns
		// milliseconds, e.g. 60 becomes 60000.
		if (timeout <= 0) {
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE,
						"The specified timeout value is incorrect ({0}) and the default value {1} is going to be used.", new Object[] {
								new Integer(timeout), new Integer(LOCK_TIMEOUT_VALUE) });
			}
			timeout = getDefaultTimeout();
		}
		
		// Every public entry point adds the prefix, so callers always pass the bare name; passing
		// an already prefixed name would double it.
		lockName = LOCK_NAMESPACE + lockName;
		
		if(TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "Trying to lock namespace {0} with argument {1} for {2} ms.", new Object[] {lockName, lockArgument, timeout});
		}
		
		long start = System.currentTimeMillis();
		try {
			serverInternalLocking.lock(lockName, lockArgument, lockMode.getMode(), timeout);
			
			if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
				TRACE.infoT(SIGNATURE, "Got lock on namespace {0} with argument {1} for {2} ms",  new Object[] {lockName, lockArgument, (System.currentTimeMillis() - start)} );
			}
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				// The new Exception only captures the current stack for the trace and is never
				// thrown.
				TRACE.traceThrowable(100, "Lock successfully set by thread {0}", new Exception());
			}
		} 
		catch (LockException le) {
			final String errorMsg = "Cannot create server lock " + lockName + " on argument " + lockArgument; 
			TRACE.traceThrowable(500, errorMsg, le);
			throw new AFLockException(errorMsg, le);
		}
		catch (TechnicalLockException e) {
			final String errorMsg = "Cannot create server lock " + lockName + " on argument " + lockArgument;
			TRACE.traceThrowable(500, errorMsg, e);
			throw new AFLockException(errorMsg, e);
		}
		catch (IllegalArgumentException e) {
			final String errorMsg = "Cannot create server lock " + lockName + " on argument " + lockArgument;
			TRACE.traceThrowable(500, errorMsg, e);
			throw new AFLockException(errorMsg, e); 
		}
		
	    TRACE.exiting(SIGNATURE, serverInternalLocking);
		return serverInternalLocking;		
	}
	
	/**
	 * Creating a lock with the given mode for a given {@code ServerInternalLocking}, name and argument.
	 * @see com.sap.engine.frame.core.locking.ServerInternalLocking.lock()
	 * 
	 * @param serverInternalLocking a {@link ServerInternalLocking} used to perform the lock
	 * @param lockName the name of the lock
	 * @param lockArgument the argument of the lock
	 * @param lockMode the type of the lock
	 * @param timeout the period of the lock
	 * 
	 * @return {@code true} if the lock was set, {@code false} if it could not be obtained
	 * @throws AFLockException in case of error;
	 */
	public boolean createLock(ServerInternalLocking serverInternalLocking, String lockName, String lockArgument, AFLockMode lockMode, int timeout) throws AFLockException  {
		final String SIGNATURE = "createLock(ServerInternalLocking, String, String, AFLockMode, int)";
	    TRACE.entering(SIGNATURE, new Object[] {serverInternalLocking, lockName, lockArgument, lockMode, Integer.toString(timeout)});

	    // Unlike releaseLock, a null instance is not replaced here, because the lock must live on
	    // the caller's instance to be released later.
	    if (serverInternalLocking == null) {
	    	throw new AFLockException("Unable to create a lock as serverInternalLocking is null");
	    }

	    if (timeout <= 0) {
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE,
						"The specified timeout value is incorrect ({0}) and the default value {1} is going to be used.", new Object[] {
								new Integer(timeout), new Integer(LOCK_TIMEOUT_VALUE) });
			}
	    	
	    	timeout = getDefaultTimeout();
	    }

	   	lockName = LOCK_NAMESPACE + lockName;
		
		if(TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "Trying to lock namespace {0} with argument {1} for {2} ms.", new Object[] {lockName, lockArgument, timeout});
		}
		
	    boolean isLocked = false;
	    final long start = System.currentTimeMillis();
		try {
	        serverInternalLocking.lock(lockName, lockArgument, lockMode.getMode(), timeout);
	        isLocked = true;
	        
	        if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
				TRACE.infoT(SIGNATURE, "Got lock on namespace {0} with argument {1} for {2} ms",  new Object[] {lockName, lockArgument, (System.currentTimeMillis() - start)} );
			}
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.traceThrowable(100, "Lock successfully set by thread {0}", new Exception());
			}
	     } 
	     catch (LockException le) {
	    	TRACE.traceThrowable(500, "Cannot get lock due to: ", le);
	 	   	TRACE.errorT(SIGNATURE, "Cannot get lock for {0} due to: {1}", new Object[] {lockArgument, le.getMessage()});
	     }
	     catch (TechnicalLockException e) {
	    	TRACE.catching(SIGNATURE, e);
	        final String errorMsg = "Cannot create server lock " + lockName + " on argument " + lockArgument + ": " + e;
	        TRACE.errorT(SIGNATURE, errorMsg);
	        throw new AFLockException(errorMsg, e); 
	    }
	    catch (IllegalArgumentException e) {
	    	TRACE.catching(SIGNATURE, e);
	        final String errorMsg = "Cannot create server lock " + lockName + " on argument " + lockArgument + ": " + e;
	        TRACE.errorT(SIGNATURE, errorMsg);
	        throw new AFLockException(errorMsg, e); 
	    }
		
	    TRACE.exiting(SIGNATURE, Boolean.valueOf(isLocked));
	    return isLocked;
	}
	
	/**
	 * Releases lock for a given {@code ServerInternalLocking}, name and argument.
	 * @see com.sap.engine.frame.core.locking.ServerInternalLocking.unlock()
	 * 
	 * @param serverInternalLocking a {@link ServerInternalLocking} used to stop the lock
	 * @param lockName the name of the lock
	 * @param lockArgument the argument of the lock
	 * @param lockMode the type of the lock
	 * 
	 * @throws AFLockException in case of error;
	 */
	public void releaseLock(ServerInternalLocking serverInternalLocking, String lockName, String lockArgument, AFLockMode lockMode) throws AFLockException {
		final String SIGNATURE = "releaseLock(ServerInternalLocking, String, String, AFLockMode)";
		TRACE.entering(SIGNATURE, new Object[] {serverInternalLocking, lockName, lockArgument, lockMode});

		// With null, a new instance is created; unlocking through an instance other than the one
		// that locked may not release the lock.
		if(serverInternalLocking == null){
			serverInternalLocking = getServerInternalLocking();
		}
		
		lockName = LOCK_NAMESPACE + lockName;
		
		TRACE.debugT(SIGNATURE, "Trying to release lock for argument: {0}.", new Object[] {lockArgument});
				
		try {
			serverInternalLocking.unlock(lockName, lockArgument, lockMode.getMode());
			if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
				TRACE.infoT(SIGNATURE, "Lock successfully released.");
			}
		} 
		catch (Exception ex) {
			 final String errorMsg = "Cannot release server lock " + lockName + " with argument " + lockArgument;
			 TRACE.traceThrowable(500, errorMsg, ex);
			 throw new AFLockException(errorMsg, ex);
		}
		TRACE.exiting(SIGNATURE);
	}
		
	/**
	 * Retrive a ServerInternalLocking for the XI AF Locking Service.
	 * 
	 * @return {@code ServerInternalLocking} - the {@code ServerInternalLocking} that is obtain with the given name
	 * (LOCK_NAMESPACE) and description ("XI AF Locking Service")
	 * 
	 * @throws AFLockException if an {@code Exception} occurs
	 */
	public ServerInternalLocking getServerInternalLocking() throws AFLockException {
		final String SIGNATURE = "getServerInternalLocking()";
		ServerInternalLocking serverInternalLocking = null;
		try {
			// Uses createServerInternalLocking rather than getServerInternalLocking, so each call
			// yields its own instance with the fixed namespace and description.
			serverInternalLocking = lckCtx.createServerInternalLocking(LOCK_NAMESPACE, "XI AF Locking Service");
			
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE, "The ServerInternalLocking for the XI AF Locking Service was successfully created.");
				TRACE.traceThrowable(100, "Trace thread {0}", new Exception());
			}
		}
		catch (Exception ex) {
				throw new AFLockException("Unable to get ServerInternalLoking: ", ex);
			}
		
		TRACE.exiting(SIGNATURE, serverInternalLocking);
		return serverInternalLocking;
	}
	
	/**
	 * Checks the locking status of the entity with the given name and argument.
	 * The lock is retrieved using the default timeout, settled as property {@link #LOCK_TIMEOUT_PROPERTY}.
	 *
     * @param lockName the name of the lock which will be checked
     * @param lockArgument the specified lock argument which will be checked
     *
	 * @return boolean {@code true} if the entity with the given name and lock argument is locked, {@code false} otherwise
	 * @throws AFLockException If the {@code ServerInternalLocking} cannot be obtained
	 */
	public boolean checkLock(String lockName, String lockArgument) throws AFLockException {		
		final String SIGNATURE = "checkLock(String, String)";
		TRACE.entering(SIGNATURE, new Object[] {lockName, lockArgument});
		
		boolean isLocked = false;
		ServerInternalLocking serverInternalLocking = getServerInternalLocking();
		lockName = LOCK_NAMESPACE + lockName;
		
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "Checking lock for argument: {0}.", new Object[] {lockArgument});
		}
		
		try {
			 // Probes by taking an exclusive non-cumulative lock and releasing it at once; may
			 // wait up to the default timeout if the lock is held.
			 serverInternalLocking.lock(lockName,lockArgument,AFLockMode.MODE_EXCLUSIVE_NONCUMULATIVE.getMode(), getDefaultTimeout());
			 
			 if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				 TRACE.debugT(SIGNATURE, "The lock {0} with argument {1} is successfully locked.", new Object[] {lockName, lockArgument});
			 }
			 
			 try {
				 serverInternalLocking.unlock(lockName,lockArgument,AFLockMode.MODE_EXCLUSIVE_NONCUMULATIVE.getMode());
				 if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					 TRACE.debugT(SIGNATURE, "The lock {0} with argument {1} is successfully unlocked.", new Object[] {lockName, lockArgument});
				 }
			 }
			 
			 catch (Exception ex) {
				 // A lock that was taken but cannot be released is reported as locked, since it
				 // may still be held by this probe.
				 isLocked = true;
				 TRACE.traceThrowable(500, "Could not release lock, which was set for checking lock state.", ex); 
			 }
		}
		catch (Exception ex) {
			TRACE.traceThrowable(100, "Exeption while checking the lock.", ex);
			isLocked = true;
		}
		
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "Lock status for lock {0} and argument {1}: {2}.", new Object[] {lockName, lockArgument, Boolean.valueOf(isLocked)});
		}

		TRACE.exiting(SIGNATURE, Boolean.valueOf(isLocked));
		return isLocked;
	}
	
	/**
	 * Checks the current status of a lock for given namespace and argument with  custom timeout value.
	 * 
	 * @param lockName {@code String} the user specified name of the lock
	 * @param lockArgument {@code String} the identifier of new lock, or {@code null}
	 * @param timeout {@code int} if not positive, the default timeout is applied
	 * 
	 * @return boolean {@code true} if the entity with the given name and lock argument is locked, {@code false} otherwise
	 * {@code true} if the lock was not released, {@code false} otherwise
	 * @throws AFLockException If the {@code ServerInternalLocking} cannot be obtained
	 */
	public boolean checkLock(String lockName, String lockArgument, int timeout) throws AFLockException {
		// Same probe as the two-argument overload but with a caller timeout; the trace signature
		// is shared with that overload.
		final String SIGNATURE = "checkLock(String, String)";
		TRACE.entering(SIGNATURE, new Object[] {lockName, lockArgument});
				
		boolean isLocked = false;
		ServerInternalLocking serverInternalLocking = getServerInternalLocking();
		lockName = LOCK_NAMESPACE + lockName;
		
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "Checking lock for argument: {0}.", new Object[] {lockArgument});
		}
		// The timeout is normalised after tracing the argument; a non-positive value falls back to
		// the configured default in milliseconds.
		if (timeout <= 0) {
	    	if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE, "The specified timeout value is incorrect ({0}) and the default value {1} is going to be used.", new Object[]{new Integer(timeout), new Integer(LOCK_TIMEOUT_VALUE)});
			}
	    	timeout = getDefaultTimeout();
	    }
		
		try {
			 serverInternalLocking.lock(lockName,lockArgument,AFLockMode.MODE_EXCLUSIVE_NONCUMULATIVE.getMode(), timeout);
			 
			 if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				 TRACE.debugT(SIGNATURE, "The lock {0} with argument {1} is successfully locked.", new Object[] {lockName, lockArgument});
			 }
			 
			 try {
				 serverInternalLocking.unlock(lockName, lockArgument, AFLockMode.MODE_EXCLUSIVE_NONCUMULATIVE.getMode());
				 
				 if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					 TRACE.debugT(SIGNATURE, "The lock {0} with argument {1} is successfully unlocked.", new Object[] {lockName, lockArgument});
				 }
			 }
			 catch (Exception ex) {
				 isLocked = true;
				 TRACE.traceThrowable(500, "Could not release lock, which was set for checking lock state.", ex); 
			 }
		}
		catch (Exception ex) {
			TRACE.traceThrowable(100, "Exeption while checking the lock.", ex);
			isLocked = true;
		}
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			 TRACE.debugT(SIGNATURE, "Lock status for lock {0} and argument {1}: {2}.", new Object[] {lockName, lockArgument, Boolean.valueOf(isLocked)});
		}

		TRACE.exiting(SIGNATURE, Boolean.valueOf(isLocked));
		return isLocked;
	}


	/**
	 * Returns the default lock timeout in ms, settled via property with default value (60 sec).
	 *
	 * @return default timeout
	 * @see {@link #LOCK_TIMEOUT_PROPERTY}
	 */	
	private int getDefaultTimeout() {
		final String SIGNATURE = "getDefaultTimeout()";
		TRACE.entering(SIGNATURE);

		// Property is read in seconds; a missing value gives 60 and a non-positive one is also
		// replaced by 60.
		int timeout = ConfigurationManager.getInstance().getPropertyAsInt(LOCK_TIMEOUT_PROPERTY, LOCK_TIMEOUT_VALUE);
		if (timeout <= 0) {
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE, "The value of {0} property is incorrect ({1}) and the default value {2} is going to be used.", new Object[] {LOCK_TIMEOUT_PROPERTY, new Integer(timeout), new Integer(LOCK_TIMEOUT_VALUE)});
			}
			timeout = LOCK_TIMEOUT_VALUE;
		}

		// Converted to milliseconds for the platform call, e.g. 60 s gives 60000; a property above
		// 2147483 would overflow int.
		timeout *= 1000;
		
		TRACE.exiting(SIGNATURE, Integer.valueOf(timeout));
		return timeout;
	}
}

/*
 * Wraps one server-internal locking handle, created in the constructor under the
 * "$service.af.stats" namespace, to take and free an exclusive lock on LOCK_NAME for a
 * caller-given argument. Callers pair blockAndSetLock with releaseLock on the same argument. If
 * the handle could not be created, both methods throw a RuntimeException.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.LockingContext;
import com.sap.engine.frame.core.locking.ServerInternalLocking;
import com.sap.engine.frame.core.locking.TechnicalLockException;

public class LockManager {
    
    private static final Trace TRACE = new Trace(LockManager.class.getName());
    
    private static final String LOCK_NAMESPACE = "$service.af.stats";

    private static final String LOCK_NAME = LOCK_NAMESPACE + "_XI_AF_PROF";

    private static final String LOCK_DESCRIPTION = "ServerLocking for XPI Service: AF Profile Data Aggregation";
    
    /**
     * Null when creation failed in the constructor. Both lock methods check this first.
     */
    private ServerInternalLocking locking;
    
    
    public LockManager(LockingContext lockingContext) {
        final String SIGNATURE = "LockManager(LockingContext)";   
        try {
            // Both caught exceptions are only traced, so construction never fails. The failure
            // shows up on the first lock or release call.
            this.locking = lockingContext.createServerInternalLocking(LOCK_NAMESPACE, LOCK_DESCRIPTION);
        } catch (TechnicalLockException e) {
            this.locking = null;
            TRACE.errorT(SIGNATURE,"Failed to get ServerInternalLocking. Reason: " + e);
            
        } catch (IllegalArgumentException e) {
            this.locking = null;
            TRACE.errorT(SIGNATURE,"Failed to get ServerInternalLocking. Reason: " + e);
        }
    }
    
    /**
     * Returns true once the lock is held. Returns false when a LockException signals that
     * retryinmillis passed and the lock is still taken. Any other exception is rethrown as a
     * RuntimeException.
     */
    public boolean blockAndSetLock(String lockArgument, int retryinmillis) throws Exception {
        final String SIGNATURE = "blockAndSetLock(String, int)";
        TRACE.entering(SIGNATURE, new Object[]{lockArgument, retryinmillis} );
        if (locking == null) {
            String txt = "ServerInternalLocking not available";
            TRACE.errorT(SIGNATURE, txt);
            throw new RuntimeException(txt);
        }
        boolean isLocked = false;
        try {
            long start = System.currentTimeMillis();
            // The mode 'X' must match the one passed to unlock in releaseLock.
            locking.lock(LOCK_NAME, lockArgument, 'X', retryinmillis);
            isLocked = true;
            long time = System.currentTimeMillis() - start;
            TRACE.debugT(SIGNATURE,"Lock successfully set after {0} millis.", new Object[]{time});
        } catch (LockException ex) {
            TRACE.debugT(SIGNATURE,"Timout expired and lock is still blocked.");
            // Is thrown on timeout. 
        } catch (Exception ex) {
            String txt = "Failed to get lock for " + lockArgument + ". Reason: " + ex; 
            TRACE.errorT(SIGNATURE,txt, ex);
            throw new RuntimeException(txt, ex);
        }
        TRACE.exiting(SIGNATURE, Boolean.valueOf(isLocked));
        return isLocked;
    }
  
    public void releaseLock(String lockArgument) throws Exception {
        final String SIGNATURE = "releaseLock(String)";
        TRACE.entering(SIGNATURE, new Object[]{lockArgument});

        if (locking == null) {
            String txt = "ServerInternalLocking not available";
            TRACE.errorT(SIGNATURE, txt);
            throw new RuntimeException(txt);
        }
        TRACE.debugT(SIGNATURE,"Trying to release lock for argument: {0}.", new Object[]{lockArgument});
        try {
            // Uses the same name, argument and mode as the lock call.
            locking.unlock(LOCK_NAME, lockArgument, 'X');
            TRACE.debugT(SIGNATURE,"Lock successfully released.");
        } catch (Exception ex) {
            String txt = "Failed to release lock for " + lockArgument + ". Reason: " + ex; 
            TRACE.errorT(SIGNATURE,txt, ex);
            throw new RuntimeException(txt, ex);
        }
        TRACE.exiting(SIGNATURE);
    }
}

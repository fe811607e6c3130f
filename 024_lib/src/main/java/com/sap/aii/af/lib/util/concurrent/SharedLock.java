package com.sap.aii.af.lib.util.concurrent;

/**
 * A simple shared lock.
 *
 */
public interface SharedLock
{
    /**
     * Schedule a shared lock. Blocks until the execution is granted. Callers are responsible for releasing 
     * the shared lock.
     * 
     * @return A shared lock ticket.
     */
    public SharedLockTicket acquireShared();
    
    /**
     * Schedule an exclusive lock. Blocks until the execution is granted. Callers are responsible for releasing 
     * the shared lock.
     * 
     * @return A shared lock ticket.
     */
    public SharedLockTicket acquireExclusive();
}

/*
 * A binary lock built on this object's monitor. acquire blocks until the flag is clear and then
 * sets it; the timed acquire waits at most once; release clears the flag and wakes every waiter.
 * No owner is recorded, so any thread may release.
 */
package com.sap.aii.af.service.util.concurrent;

import com.sap.aii.af.service.trace.Trace;

public class Lock
{
    /** Last different revision away from head of this file*/
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/concurrent/Lock.java#1 $";

    /** tracing */
    private static final Trace TRACE = new Trace(Lock.VERSION_ID);// $JL-LOGGING$

    private boolean lock = false;

    public synchronized void acquire()
    {
        final String SIGNATURE = "acquire()";
        TRACE.entering(SIGNATURE);
        
        // The flag is checked again after each wake-up, since notifyAll wakes all waiters but only
        // one of them can take the lock. An interrupt is traced, and waiting goes on.
        while (lock)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                TRACE.catching(SIGNATURE,e);
            }
        }
        
        lock = true;
        TRACE.exiting(SIGNATURE);
    }
    
    public synchronized boolean acquire(long wait)
    // returns true if lock acquired, false if still locked after waiting
    {
        final String SIGNATURE = "acquire(long wait)";
        TRACE.entering(SIGNATURE, new Object[]{new Long(wait)});
        
        if (lock)
        {
            try
            {
                // Waits only once, so if another thread takes the lock first, the result is false
                // even before the full time has passed. A wait of 0 has no time limit.
                wait(wait);
            }
            catch (InterruptedException e) 
            {
                TRACE.catching(SIGNATURE,e);
            }
            if ( lock )
            {
                // still locked... return false 
                TRACE.exiting(SIGNATURE, new Boolean(false));
                return false; 
            }
        }
        
        lock = true;
        TRACE.exiting(SIGNATURE, new Boolean(true));
        
        return true;
    }

    public synchronized void release()
    {
        final String SIGNATURE = "release()";
        TRACE.entering(SIGNATURE);
        
        lock = false;
        // notifyAll lets both untimed and timed waiters recheck the flag.
        notifyAll();
        
        TRACE.exiting(SIGNATURE);
    }
}

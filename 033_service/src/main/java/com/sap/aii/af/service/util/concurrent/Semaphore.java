package com.sap.aii.af.service.util.concurrent;

import com.sap.aii.af.service.trace.Trace;

/**
 * A simple Semaphore that can be used as a synchronization-primitive.
 * It is basically a count that can be incremented and decremeted, but
 * will always keep this count at or above 0.<br>
 * While this count is 0, decremeting is blocking until incrementing has
 * caused the count to become positive.<br>
 * The names of the two operations are historical and come from the
 * P("to try")-operation and the V("to increment")-operation.
 */
public class Semaphore {
    //
    // Attributes
    //
    /**
     * The unique version ID for Version Tracking
     */
    public final static String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/concurrent/Semaphore.java#1 $"; 
    
    /**
     * The trace channel for this util
     */
    private final static Trace TRACE = new Trace(VERSION_ID);
    
    /**
     * To hold the count of the Semaphore
     */
    protected int count;
	
    //
    // Constructors
    //

    /**
     * Creates a Semaphore that has an initial count of 0.
     */
    public Semaphore() {
    	final String SIGNATURE = "Semaphore()";
        TRACE.entering(SIGNATURE);
    	
        count = 0;

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Creates a Semaphore that has an initial count set to 'initial'.
     * @param initial - The initial value of the count and therefore the
     * count of how many clients can acquire this Semaphore before they
     * will block.
     * @throws IllegalArgumentException - If the value given for the parameter
     * 'initial' is negative.
     */
    public Semaphore(int initial) {
    	final String SIGNATURE = "Semaphore(int initial)";
        TRACE.entering(SIGNATURE, new Object[] {new Integer(initial)});
    	
        if (initial < 0) {
            IllegalArgumentException e = new IllegalArgumentException(
                    "The initial value has to be greater than or equal to 0");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        count = initial;

        TRACE.exiting(SIGNATURE);
    }

    //
    // Service implementations
    //

    /**
     * Acquire this Semaphore (P).<br>
     * Decrements the internal count.<br>
     * If the count is 0 when this method is called, then this method will
     * block until another thread calls 'release' and therefore increments
     * this count to a positive number.
     */
    public synchronized void acquire() {
    	final String SIGNATURE = "acquire()";
        TRACE.entering(SIGNATURE);
    	
        // A loop rather than an if, because notifyAll wakes every waiter and another thread may
        // take the count first; each woken thread must recheck it.
        while (count == 0) {
            try {
                // An interrupt is only traced and the wait resumes, so this method cannot be
                // cancelled by interruption and the thread's interrupt status is lost.
                wait();
            } catch (InterruptedException e) {
                TRACE.catching(SIGNATURE, e);
            }
        }
        count--;

        TRACE.exiting(SIGNATURE);
    }
    
    
    /**
     * Acquire this Semaphore (P).<br>
     * Decrements the internal count.<br>
     * If the count is 0 when this method is called, then this method will
     * block until another thread calls 'release' and therefore increments
     * this count to a positive number.
     * <p>
     * @param waitMax - Maximum time to wait for acquiring the Semaphore
     * if it shouldn't be possible to acquire it immediately at the first
     * try.
     * 
     * @return - true if the Semaphore was aquired at the first try or within
     * the given milliseconds.<br>
     * false otherwise.
     */
    public synchronized boolean acquire(long waitMax) {
    	final String SIGNATURE = "acquire(long waitMax)";
        TRACE.entering(SIGNATURE, new Object[] {new Long(waitMax)});        	
    	
        if (count == 0) {
            try {
                // A single wait, not a loop: a spurious wakeup, an interrupt or losing the race
                // after notifyAll can return false before waitMax has passed. A waitMax of 0 waits
                // with no time limit.
                wait(waitMax);
            } catch (InterruptedException e) {
                TRACE.catching(SIGNATURE, e);
            }
            // Recheck after waking, since another thread woken by the same notifyAll may already
            // have taken the count.
            if (count == 0) {
                TRACE.exiting(SIGNATURE, new Boolean(false));
                return false;
            }
        }
        count--;
        TRACE.exiting(SIGNATURE, new Boolean(true));
        return true;
    }

    /**
     * Release (V) this Semaphore.<br>
     * Increments the internal count.<br>
     * If the count before calling this method was 0, this method will
     * unblock any thread that is blocking on this semaphore and continue its
     * operation.
     */
    public synchronized void release() {
    	final String SIGNATURE = "release()";
        TRACE.entering(SIGNATURE);        	
    	
        // There is no upper bound here; the count can grow past any initial value, and
        // SemaphoreWithMax adds the limit.
        count++;
        // notifyAll rather than notify, so that waiters in both acquire variants get to recheck
        // the count.
        notifyAll();
        TRACE.exiting(SIGNATURE);        	        
    }

}

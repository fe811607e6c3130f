package com.sap.aii.af.service.util.concurrent;

import com.sap.aii.af.service.trace.Trace;

/**
 * Extends the base Semaphore that can be used as a synchronization-primitive.
 * <p>
 * This one has an additionaly counter limit, that means that it is not possible
 * to exceed this value with the 'release'-method.
 */
public class SemaphoreWithMax extends Semaphore {
    //
    // Attributes
    //
    /**
     * The unique version ID for Version Tracking
     */
    public final static String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/concurrent/SemaphoreWithMax.java#1 $"; 
    
    /**
     * The trace channel for this util
     */
    private final static Trace TRACE = new Trace(VERSION_ID);
    
    /**
     * The maximum value of im-/decrementing allowed.
     */
    private int max;

    //
    // Constructors
    //

    /**
     * Creates a Semaphore that has an initial count set to 0 and a maximum
     * of <code>Integer.MAX_VALUE</code>.
     */
    public SemaphoreWithMax() {
    	final String SIGNATURE = "SemaphoreWithMax()";
        TRACE.entering(SIGNATURE);    	
    	
        this.max = Integer.MAX_VALUE;
        
        TRACE.exiting(SIGNATURE);        	        
    }
    
    /**
     * Creates a Semaphore that has an initial count set to 0 and a maximum
     * incerement set to 'max'.
     * @param max -The maximum value that this semaphore can be counted up to.
     * @throws IllegalArgumentException - If the value given for the parameter
     * 'max' is negative or set to 0.
     */    
    public SemaphoreWithMax(int max) throws IllegalArgumentException {
    	final String SIGNATURE = "SemaphoreWithMax(int max)";
        TRACE.entering(SIGNATURE, new Object[] {new Integer(max)});        	
    	
        // The count stays 0 from the base constructor, so the first acquire blocks until a
        // release.
        setMax(max);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Creates a Semaphore that has an initial count set to 'initial' and a 
     * maximum incerement set to 'max'.
     * @param max -The maximum value that this semaphore can be counted up to.
     * @param initial - The initial value of the count and therefore the
     * count of how many clients can aquire this Semaphore before they
     * will block.  
     * @throws IllegalArgumentException - If the value given for the parameter
     * 'initial' or 'max' is negative or set to 0 or if 'initial' is greater
     * than the max. value.
     */
    public SemaphoreWithMax(int max, int initial)	
        throws IllegalArgumentException {
        // The base constructor already rejects a negative initial value; the check below also
        // rejects 0, so this constructor needs initial of at least 1.
        super(initial);
    	final String SIGNATURE = "SemaphoreWithMax(int max, int initial)";
        TRACE.entering(SIGNATURE, new Object[] {new Integer(max), 
            new Integer(initial)});
        
        if (initial <= 0) {
            IllegalArgumentException e = new IllegalArgumentException(
                    "The initial value has to be greater than 0");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        // The max is validated before it is compared with initial, so a bad max is reported first.
        // For example, max 3 with initial 5 fails here after setMax succeeds.
        setMax(max);
        if (initial > max) {
            IllegalArgumentException e = new IllegalArgumentException(
                    "The initial value can not be greater than the max value");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        TRACE.exiting(SIGNATURE);
    }
		
    /**
     * set the maximum value to 'max'.
     * @param max - The maximum value that this semaphore can be counted up to.
     * @throws IllegalArgumentException - If the value given for the parameter
     * 'max' is negative or set to 0.
     */
    private void setMax(int max) {
    	final String SIGNATURE = "setMax(int max)";
        TRACE.entering(SIGNATURE, new Object[] {new Integer(max)});    	
    	
        if (max <= 0) {
            IllegalArgumentException e = new IllegalArgumentException(
                    "The max value has to be greater than 0");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        this.max = max;
        
        TRACE.exiting(SIGNATURE);        
    }
    
    //
    // Service implementations
    //

    /**
     * Release (V) this Semaphore.<br>
     * Increments the internal count.<br>
     * If the count before calling this method was 0, this method will unblock 
     * any thread that is blocking on this semaphore and continue its
     * operation.
     * @throws SemaphoreWithMax.SemaphorResourceException if the maximum 
     * value was altready reached.
     */
    public synchronized void release() throws SemaphorResourceException {
    	final String SIGNATURE = "release()";
        TRACE.entering(SIGNATURE);    	
    	
        // This is a strict less-than so the count never exceeds max: with max 2 and a count of 2,
        // release throws instead of incrementing. Holding this object's lock across the check and
        // super.release keeps the two steps atomic.
        if (count < max) {
            super.release();
            TRACE.exiting(SIGNATURE);        	        
            return;
        }
        SemaphorResourceException e = new SemaphorResourceException(
                "Release impossible, maximum value (" + max +
                ") of this semaphore reached."); 
        TRACE.throwing(SIGNATURE, e);
        // This is unchecked, so a release on a full semaphore surfaces as a runtime failure and
        // leaves the count unchanged.
        throw e;
    }
    
    /**
     * Exception thrown by the 
     * {@link SemaphoreWithMax#release() release} method.
     */
    public static class SemaphorResourceException extends RuntimeException {
        /**
         * Creates a new instance of this class and sets the stack trace.
         */
        public SemaphorResourceException() {
            super();
        }

        /**
         * Creates a new instance of this class and sets the stack trace.
         * @param msg - The exception's message including a description of 
         * the reason for the exception.
         */
        public SemaphorResourceException(String msg) {
            super(msg);
        }    	
    }

}

package com.sap.aii.af.service.locking;

/**
 * Types of locking which supported by the locking mechanism.
 */
public enum AFLockMode {

	/**
	 * Exclusive non-cumulative lock. Only one exclusive non-cumulative lock for each identifier
	 * can be redeemed.
	 */
    MODE_EXCLUSIVE_NONCUMULATIVE('X'),

    /**
     * ExclusiveCumulative lock. Exclusive cumulative locks can be nested i.e. each 
     * time the lock is redeemed for the appropriate identifier a counter keeps track on 
     * how many times it has been redeemed and the lock is actually released only when 
     * the counter becomes zero (the locks have been redeemed as many times as they 
     * have been set).
     */
    MODE_EXCLUSIVE_CUMULATIVE('E'),

    /**
     * Shared lock. More than one shared lock for each identifier can be redeemed.
     */
    MODE_SHARED('S'),

    /**
     * Optimistic lock. Multiple locks for each identifier can be redeemed.
     * Further locks can be redeemed only if no exclusive locks for the same 
     * identifier have been redeemed. An invariant of the locking service 
     * is that either only exclusive locks are redeemed or only 
     * optimistic locks are redeemed for one identifier.
     */
    MODE_OPTIMISTIC('O'),

    /**
     * Optimistic lock conversion into exclusive lock. Both the names of  MODE_OPTIMISTIC and MODE_OPTIMISTIC_TO_EXCLUSIVE 
     * are used in the com.sap.engine.frame.core.locking.ServerInternalLocking 
     * though names are a bit confusing MODE_OPTIMISTIC is the last parameter of lock()
     * and MODE_OPTIMISTIC_TO_EXCLUSIVE is the last parameter for 
     * unLocK.
     */
    MODE_OPTIMISTIC_TO_EXCLUSIVE('R');
	
	
    private final char mode;
    
    /**
     * Constructs with specified mode.
     * @param mode
     */
    AFLockMode(char mode){
    	// The char is what the platform lock service receives as its mode argument, so each
    	// constant must keep its letter; the enum name itself is never passed.
    	this.mode = mode;
    }

    /**
     * @return mode {@code char}
     */
	public char getMode() {
		// Passed unchanged to ServerInternalLocking lock and unlock; the same constant must be
		// used for both calls on one identifier.
		return this.mode;
	}
}

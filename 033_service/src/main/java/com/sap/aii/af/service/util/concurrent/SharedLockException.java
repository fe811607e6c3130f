package com.sap.aii.af.service.util.concurrent;

import com.sap.aii.af.service.util.ChainedRuntimeException;

/** Base exception for {@link SharedLock shared lock} operations and tickets.
 */
public class SharedLockException extends ChainedRuntimeException {
	
	/** Constructor.
	 */
	public SharedLockException() {
		
	}
	
	
	/** Constructor.
	 * @param msg The exception's message.
	 */
	public SharedLockException(String msg) {
		// This is unchecked, so lock and ticket operations may throw it without declaring it.
		super(msg);
	}
	
		
	/** Constructor.
	 * @param msg The exception's message.
	 * @param previous The previous exception which resulted in this one.
	 */
	public SharedLockException(String msg, Throwable previous) {
		super(msg, previous);	
	}

}

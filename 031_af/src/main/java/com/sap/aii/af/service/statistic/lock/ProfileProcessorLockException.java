package com.sap.aii.af.service.statistic.lock;

/**
 * {@link Exception} thrown from {@link ProfileProcessorLockManager#setProfileLock(java.util.concurrent.atomic.AtomicLong, String)}
 * when the profile lock cannot be obtained.
 */
public class ProfileProcessorLockException extends Exception {
	private static final long serialVersionUID = 1L;

	public ProfileProcessorLockException(String message){
		super(message);
	}
	/**
	 * No-argument form leaves the exception message null.
	 */
	public ProfileProcessorLockException(){
		
	}
}

package com.sap.aii.af.service.util.concurrent;

/** Common interface of reader/writer lock implementations.
 */
public interface SharedLock {
	
	/** Acquire a shared lock.  Only readers should use this lock.  Multiple readers can acquire shared locks concurrently.
	 * @return {@link SharedLockTicket the ticket}, which must be presented.
	 */
	public SharedLockTicket acquireShared();
	
	
	/** Acquire an exclusive lock.  Only writers should use this lock.  Only one writer can acquire an exclusive lock at any one
	 * time.
	 * @return {@link SharedLockTicket the ticket}, which must be presented.
	 */
	public SharedLockTicket acquireExclusive();

}

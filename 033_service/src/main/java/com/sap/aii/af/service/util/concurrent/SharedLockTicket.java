package com.sap.aii.af.service.util.concurrent;

/** Common interface of {@link SharedLock shared lock} tickets, for both shared and exclusive tickets.
 */
public interface SharedLockTicket {
	
	/** Release used shared or exclusive ticket.
	 * @throws SharedLockException An exception occurred while releasing ticket.
	 */
	public void release() throws SharedLockException;

}

package com.sap.aii.af.service.util.concurrent;

/** Interface used by client wishing to use implementation of a reader/writer lock.
 */
public interface ReadWrite {
	
	/** Implements the read operation.
	 * @param args The arguments that describe the read operation.
	 * @return The result of the read operation.
	 */
	public Object[] read(Object[] args) throws Exception;
	
	
	/** Implements the write operation.
	 * @param args The arguments that describe the write operation.
	 * @return The result of the write operation.
	 */
	public Object[] write(Object[] args) throws Exception;

}

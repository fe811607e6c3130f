package com.sap.aii.af.service.util.concurrent;

/** Connector between reader/writer lock interface and implementation.
 */
public class ReadWriteConnector extends AbstractMultipleReadersOneWriter {
	
	/** Attribute <code>readsWrite</code> containing the interface to implementation.
	 */
	private ReadWrite readsWrite = null;
	
	
	/** Constructor.
	 * @param rw Interface to implementation of reader/writer lock.
	 */
	public ReadWriteConnector(ReadWrite rw) {
		readsWrite = rw;
	}
	
	
	/** Implements the read operation of the reader/writer lock.
	 * @param in The arguments that describe the read operation.
	 * @return The result of the read operation.
	 */
	protected Object[] read(Object[] in) throws Exception {
		// No lock is taken here; callers reach this through the base class, which is expected to
		// hold the read side around it. A null interface passed to the constructor only fails at
		// this call.
		return readsWrite.read(in);
	}
	
	
	/** Implements the write operation
	 * @param in The arguments that describe the write operation.
	 * @return The result of the write operation.
	 */
	protected Object[] write(Object[] in) throws Exception {
		// Exceptions from the implementation propagate unchanged to the caller.
		return readsWrite.write(in);		
	}

}

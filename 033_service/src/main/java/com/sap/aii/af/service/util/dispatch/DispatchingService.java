package com.sap.aii.af.service.util.dispatch;

/**
 * Interface defining method to implement a <code>DispatchingService</code> Stateless Bean.
 */
public interface DispatchingService {
	/**
	 * Send the content of the message byte array.
	 * @param message the serialized message
	 * @return the result of the dispatching
	 * @throws DispatchingException when the message cannot be dispatched
	 */
	public String send(byte[] message) throws DispatchingException;
}

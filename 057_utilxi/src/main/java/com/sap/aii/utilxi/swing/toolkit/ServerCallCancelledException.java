package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

/**
 * An exception that is thrown when a server call has been cancelled.
 */

public class ServerCallCancelledException extends BaseRuntimeException {

	/**
	 * Creates a new call cancelled exception.
	 * 
	 * @param t
	 *            throwable that was thrown due the cancellation
	 */
	public ServerCallCancelledException(Throwable t) {
		// The cause passed in is kept as the wrapped throwable.
		super(t);
	}

}

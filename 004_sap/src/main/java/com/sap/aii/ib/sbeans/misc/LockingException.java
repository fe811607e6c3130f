package com.sap.aii.ib.sbeans.misc;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * Exception thrown by the methods <code>addLock</code> and <code>removeLock</code>
 * of <code>MiscServicesBI</code>. <br><br>
 *
 */
public class LockingException extends ClientServerException
{
	/**
	 * Fixed serial version, so instances sent between client and server stay compatible while the
	 * class keeps a compatible form.
	 */
	private static final long serialVersionUID = 3360284994992550138L;
	
	/**
	 * @param cause
	 */
	public LockingException(Throwable cause)
	{
		// Wraps a lower-level failure that comes up while adding or removing a lock.
		super(cause);
	}

	/**
	 * @param babelMessage
	 */
	public LockingException(BabelMessage babelMessage)
	{
		super(babelMessage);
	}

	/**
	 * @param babelMessage
	 * @param xcp
	 */
	public LockingException(BabelMessage babelMessage, Throwable xcp)
	{
		super(babelMessage, xcp);
	}

}

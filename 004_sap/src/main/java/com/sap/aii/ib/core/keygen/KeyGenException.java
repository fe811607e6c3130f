/*
 * Exception for key generation failures, built from a root cause, a BabelMessage, or both.
 */
package com.sap.aii.ib.core.keygen;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

public class KeyGenException extends ClientServerException {
	
	private static final long	serialVersionUID	= 420L;
	private static final String RB	= "com.sap.aii.ib.core.keygen.rb_all.";
	
	/**
	 * Builds a message from the RB prefix plus ERROR_UNKNOWN_FIELD, with the rejected field name
	 * as its only argument.
	 */
	public static KeyGenException createUnknownFieldException(String fieldName) {
		return new KeyGenException(new BabelMessage(RB + "ERROR_UNKNOWN_FIELD", new Object[]{fieldName}));
	}
	
	public KeyGenException(Throwable rootCause)	{
		super(rootCause);
  }

	public KeyGenException(BabelMessage babelMessage)	{
		super(babelMessage);
  }
	
	public KeyGenException(BabelMessage babelMessage, Throwable rootCause)	{
		super(babelMessage, rootCause);
	}
}

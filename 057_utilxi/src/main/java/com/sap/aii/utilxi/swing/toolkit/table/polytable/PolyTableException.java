/*
 * Exception for the poly table package; each constructor passes its arguments straight to
 * BaseException and accepts a plain message, a BabelMessage, a root cause, or a message with a
 * cause.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

public class PolyTableException extends BaseException {
	private static final long serialVersionUID = 42L;

	/**
	 * Returns the same fixed text for any path passed in.
	 */
	public static String createMsg_GENERAL(String path) {
		return "Some error";
	}

	
	public PolyTableException() {
		super();	
	}

	public PolyTableException(Throwable rootCause) {
		super(rootCause);	
	}

	public PolyTableException(String msg) {
		super(msg);	
	}

	public PolyTableException(String msg, Throwable rootCause) {
		super(msg, rootCause);	
	}

	public PolyTableException(BabelMessage babelMessage) {
		super(babelMessage);	
	}

	public PolyTableException(BabelMessage babelMessage, Throwable rootCause) {
		super(babelMessage, rootCause);	
	}

}

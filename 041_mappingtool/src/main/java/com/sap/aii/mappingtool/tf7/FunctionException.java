package com.sap.aii.mappingtool.tf7;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

/**
 * Raised by a standard function that cannot compute its result (e.g. a value that is no number).
 */
public class FunctionException extends BaseRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so standard functions throw it without declaring it.
	 */
	public FunctionException(BabelMessage message) {
		super(message);
	}

	public FunctionException(BabelMessage message, Throwable cause) {
		super(message, cause);
	}

	public FunctionException(Throwable cause) {
		super(cause);
	}
}

package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * This exception class is thrown when there is a data access error
 * in the dynamic model for the proxy runtime.
 */
public class BaseTypeException extends DataAccessException
{

	/**
	 * Declares no serialVersionUID of its own, unlike the fault exceptions in this package.
	 */
	public BaseTypeException() {
	}

	public BaseTypeException(Throwable rootCause) {
		super(rootCause);
	}

	public BaseTypeException(String msg) {
		super(msg);
	}

	public BaseTypeException(String msg, Throwable rootCause) {
		super(msg, rootCause);
	}

	public BaseTypeException(BabelMessage babelMessage) {
		super(babelMessage);
	}

	public BaseTypeException(BabelMessage babelMessage, Throwable rootCause) {
		super(babelMessage, rootCause);
	}
}

/*
 * Abstract base for faults raised by proxy calls. It carries the fault object and its WSDL name in
 * protected fields that subclasses fill, and its constructors pass message, BabelMessage and cause
 * straight to BaseException.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

public abstract class FaultException extends BaseException implements FaultExceptionRemote {
	private static final long serialVersionUID = 3014102003L;

	/**
	 * Fault payload; none of the constructors shown here assigns it, so it stays null unless a
	 * subclass sets it.
	 */
	protected Object fault;

	protected QName faultWsdlName;

	protected FaultException() {
	}

	protected FaultException(Throwable rootCause) {
		super(rootCause);
	}

	protected FaultException(String msg) {
		super(msg);
	}

	protected FaultException(String msg, Throwable rootCause) {
		super(msg, rootCause);
	}

	protected FaultException(BabelMessage babelMessage) {
		super(babelMessage);
	}

	protected FaultException(BabelMessage babelMessage, Throwable rootCause) {
		super(babelMessage, rootCause);
	}

	/**
	 * Final, so subclasses cannot change how the fault object is returned.
	 */
	public final Object getFault() {
		return this.fault;
	}

	public QName getFaultWsdlName() {
		return this.faultWsdlName;
	}
}

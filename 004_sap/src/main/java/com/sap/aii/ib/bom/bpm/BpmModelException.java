package com.sap.aii.ib.bom.bpm;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * Exception regarding the XI business process model API.
 */
public class BpmModelException extends BaseException {
	
	private BpNavigationTarget navigationTarget = null;

	
	/**
	 * Default constructor w/o message.
	 */
	public BpmModelException() {
		super();
	}

	/** Instantiates exception with root cause, but without exception message.
	 * @param rootCause the exception being embedded.
	 */
	public BpmModelException(Throwable rootCause) {
		super(rootCause);
	}

	/** Instantiates exception with plain text message */
	public BpmModelException(String msg) {
		super(msg);
	}

	/** Instantiates exception with plain text message and root cause */
	public BpmModelException(String msg, Throwable rootCause) {
		super(msg, rootCause);
	}

	/** Instantiates exception with translatable message.
	 * @param babelMessage the detail message.
	 */
	public BpmModelException(BabelMessage babelMessage) {
		super(babelMessage);
	}

	/** Instantiates exception with translatable message and severity.
	 * @param severity the severity of the exception, according to <code>Level</code>
	 * @param babelMessage the detail message.
	 */
	public BpmModelException(Level severity, BabelMessage babelMessage) {
		super(severity, babelMessage);
	}

	/** Instantiates exception with translatable message, severity and assistance message.
	 * @param severity the severity of the exception, according to <code>Level</code>
	 * @param babelMessage the detail message.
	 * @param assistanceMessage message with hints how to handle that exception.
	 */
	public BpmModelException(Level severity, BabelMessage babelMessage, BabelMessage assistanceMessage) {
		super(severity, babelMessage, assistanceMessage);
	}

	/** Instantiates exception with translatable message and root cause.
	 */
	public BpmModelException(BabelMessage babelMessage, Throwable rootCause) {
		super(babelMessage, rootCause);
	}

	public BpNavigationTarget getNavigationTarget() {
		return navigationTarget;
	}

	/**
	 * Protected, so only subclasses and code in this package can attach a target after
	 * construction; no constructor takes one.
	 */
	protected void setNavigationTarget(BpNavigationTarget target) {
		navigationTarget = target;
	}

}

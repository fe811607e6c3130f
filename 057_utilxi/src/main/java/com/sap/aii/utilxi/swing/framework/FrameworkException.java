package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

/**
 * Is thrown by the Document Framework
 */
public class FrameworkException extends BaseRuntimeException
{

	/**
	 * Message keys are this prefix plus the constant name, for example
	 * "…rb_exceptions.VIEW_INSTANTIATION".
	 */
	private static final String RB_PREFIX = "com.sap.aii.utilxi.swing.framework.rb_exceptions.";

	// Factory methods for error messages

	public static BabelMessage createMsg_VIEW_INSTANTIATION() {
		// Each call returns a new message with no arguments.
		return new BabelMessage(RB_PREFIX + "VIEW_INSTANTIATION", new Object[0]);
	}

	public static BabelMessage createMsg_DOCUMENT_INSTANTIATION() {
		return new BabelMessage(RB_PREFIX + "DOCUMENT_INSTANTIATION", new Object[0]);
	}

	public static BabelMessage createMsg_NO_DOC_CLASSES() {
		return new BabelMessage(RB_PREFIX + "NO_DOC_CLASSES", new Object[0]);
	}

	public static BabelMessage createMsg_CANT_SET_READONLY() {
		return new BabelMessage(RB_PREFIX + "CANT_SET_READONLY", new Object[0]);
	}

	public static BabelMessage createMsg_CANT_SET_MODIFIED() {
		return new BabelMessage(RB_PREFIX + "CANT_SET_MODIFIED", new Object[0]);
	}

	public static BabelMessage createMsg_NOOBJTYPE_ON_DELETE() {
		return new BabelMessage(RB_PREFIX + "NOOBJTYPE_ON_DELETE", new Object[0]);
	}

	public static BabelMessage createMsg_INTERNAL_PROBLEM() {
		return new BabelMessage(RB_PREFIX + "INTERNAL_PROBLEM", new Object[0]);
	}


	/**
	 * Constructor.
	 */
	public FrameworkException()
	{
		super();
	}

	/**
	 * Constructor.
	 *
	 * @param rootCause the root cause exception
	 */
	public FrameworkException(Throwable rootCause)
	{
		super(rootCause);
	}


	/**
	 * Constructor.
	 *
	 * @param msg text describing the reason for this exception
	 */
	public FrameworkException(String msg)
	{
		super(msg);
	}

	/**
	 * Constructor.
	 *
	 * @param msg text describing the reason for this exception
	 * @param rootCause the root cause exception
	 */
	public FrameworkException(String msg, Throwable rootCause)
	{
		super(msg, rootCause);
	}


	/**
	 * Constructor.
	 *
	 * @param babelMessage Message describing the reason for this exception
	 */
	public FrameworkException(BabelMessage babelMessage)
	{
		super(babelMessage);
	}

	/**
	 * Constructor.
	 *
	 * @param babelMessage Message describing the reason for this exception
	 * @param rootCause the root cause exception
	 */
	public FrameworkException(BabelMessage babelMessage, Throwable rootCause)
	{
		super(babelMessage, rootCause);
	}

}

/*
 * Exception for failed transformations that carries a BabelMessage, optionally with a severity
 * level and a root cause, plus a type string that callers can set. The static factory methods
 * build messages whose key is the bundle prefix joined with a fixed key name, so a caller can pass
 * the result straight into one of the constructors.
 */
package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * TransformationException is arisen during failed Transfomration. Parameter string must be
 * converted as key of specified resource bundle: com.sap.aii.ib.core.util.transformation.rb_exception.*
 */
public class TransformationException extends ClientServerException
{

	private static final long	serialVersionUID	= 42L;
	/** string for resouce bundle */
	private static final String RB = "com.sap.aii.ib.core.util.transformation.rb_exception.";

	/**
	 * A value callers can pass to setType; this class never sets it itself.
	 */
	public static final String TYPE_AMBIGUOUS_RESULT = "TYPE_AMBIGUOUS_RESULT";

	/**
	 * Stays null until setType is called, and getType returns it as stored.
	 */
	private String type = null;


	public TransformationException(BabelMessage babelMsg)
	{
		super(babelMsg);
	}

	public TransformationException(BabelMessage babelMsg, Level level)
	{
		super(babelMsg);
		setSeverity(level);
	}

	public TransformationException(Throwable th)
	{
		super(th);
   }

	public TransformationException(Level level, Throwable th)
	{
		super(th);
		setSeverity(level);
   }

	public TransformationException(BabelMessage babelMsg, Exception detail)
	{
		super(babelMsg);
		setRootCause(detail);
	}

	public TransformationException(BabelMessage babelMsg, Level level, Exception detail)
	{
		super(babelMsg);
		setSeverity(level);
		setRootCause(detail);
	}

	public static BabelMessage createMessage_MES_COULD_NOT_WRITE_DOC()
	{
		return new BabelMessage(RB + "MES_COULD_NOT_WRITE_DOC");
	}

	public static BabelMessage createMessage_MES_COULD_NOT_READ_DOC()
	{
		return new BabelMessage(RB + "MES_COULD_NOT_READ_DOC");
	}

	public static BabelMessage createMessage_AMBIGUOUS_REF()
	{
		return new BabelMessage(RB+"AMBIGUOUS_REF");
	}

	/**
	 * ref and location become the message's first and second arguments, in that order.
	 */
	public static BabelMessage createMessage_SCHEMA_NOT_FOUND(String ref, String location)
	{
		return new BabelMessage(RB + "SCHEMA_NOT_FOUND", ref, location);
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}
}

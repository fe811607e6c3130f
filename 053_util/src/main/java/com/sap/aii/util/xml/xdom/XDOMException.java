/*
 * Exception type that can wrap a root cause with or without a message; its helpers build the
 * NULL_FACTORY and PARSER_CONF messages.
 */
package com.sap.aii.util.xml.xdom;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseException;

public class XDOMException extends BaseException {

	private static final long serialVersionUID = 42L;

	/**
	 * Message keys are this string joined directly to a suffix, for example RB followed by
	 * NULL_FACTORY.
	 */
	protected static final String RB = "com.sap.aii.util.xml.xdom.rb_exception";

	public XDOMException(Throwable rootCause) {
		super(rootCause);
	}

	public XDOMException(BabelMessage babelMessage) {
		super(babelMessage);
	}

	public XDOMException(BabelMessage babelMessage, Throwable rootCause) {
		super(babelMessage, rootCause);
	}

	public static BabelMessage createMsg_NULL_FACTORY() {
		return new BabelMessage(RB + "NULL_FACTORY");
	}

	public static BabelMessage createMsg_PARSER_CONF() {
		return new BabelMessage(RB + "PARSER_CONF");
	}

}

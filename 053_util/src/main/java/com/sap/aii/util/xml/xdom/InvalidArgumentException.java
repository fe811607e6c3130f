/*
 * Runtime exception thrown for rejected XDOM arguments; XDOMFactory raises it with the
 * INVALID_LOCALNAME and INVALID_PREFIX messages built here.
 */
package com.sap.aii.util.xml.xdom;

import com.sap.aii.util.misc.api.BabelMessage;

public class InvalidArgumentException extends XDOMRuntimeException {

	private static final long serialVersionUID = 42L;

	public InvalidArgumentException(BabelMessage babelMessage) {
		super(babelMessage);
	}

	public InvalidArgumentException(BabelMessage babelMessage, Throwable rootCause) {
		super(babelMessage, rootCause);
	}

	/**
	 * Each helper forms its message key from the inherited RB prefix followed by a fixed suffix.
	 */
	public static BabelMessage createMsg_INVALID_XPATH() {
		return new BabelMessage(RB + "INVALID_XPATH");
	}

	public static BabelMessage createMsg_UNDEFINED_PREFIX() {
		return new BabelMessage(RB + "UNDEFINED_PREFIX");
	}

	public static BabelMessage createMsg_INVALID_PREFIX() {
		return new BabelMessage(RB + "INVALID_PREFIX");
	}

	public static BabelMessage createMsg_INVALID_LOCALNAME() {
		return new BabelMessage(RB + "INVALID_LOCALNAME");
	}

}

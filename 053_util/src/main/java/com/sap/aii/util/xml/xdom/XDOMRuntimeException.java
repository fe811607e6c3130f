/*
 * Base of the runtime XDOM exceptions; subclasses form message keys by appending a suffix to RB,
 * which ends in a dot.
 */
package com.sap.aii.util.xml.xdom;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseRuntimeException;

public class XDOMRuntimeException extends BaseRuntimeException {

	private static final long serialVersionUID = 42L;

	protected static final String RB = "com.sap.aii.util.xml.xdom.rb_exception.";

	public XDOMRuntimeException(BabelMessage babelMessage) {
		super(babelMessage);
	}

	public XDOMRuntimeException(BabelMessage babelMessage, Throwable rootCause) {
		super(babelMessage, rootCause);
	}
}

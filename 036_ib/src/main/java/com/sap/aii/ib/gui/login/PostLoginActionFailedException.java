/*
 * An exception raised when an action after login fails; it wraps either a root cause or a
 * BabelMessage and passes it straight to BaseException.
 */
package com.sap.aii.ib.gui.login;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

public class PostLoginActionFailedException extends BaseException {

	private static final long serialVersionUID = 42;

	public PostLoginActionFailedException(Throwable rootCause) {
		super(rootCause);
	}

	public PostLoginActionFailedException(BabelMessage babelMessage) {
		super(babelMessage);
	}
}

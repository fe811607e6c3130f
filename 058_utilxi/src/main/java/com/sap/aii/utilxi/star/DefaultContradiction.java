/*
 * Exception raised by the default reductions when matching lines conflict; its factory builds the
 * message from the RB prefix followed by the key CONTRADICTORY_ENTRIES.
 */
package com.sap.aii.utilxi.star;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

public class DefaultContradiction extends BaseException {

	private static final String RB = "com.sap.aii.ibdir.core.star.rb_DefaultContradiction.";

	private static final long serialVersionUID = 42L;

	public DefaultContradiction() {
		super();
	}

	public DefaultContradiction(Throwable rootCause) {
		super(rootCause);
	}

	public DefaultContradiction(BabelMessage babelMessage) {
		super(babelMessage);
	}

	public static BabelMessage createMsg_CONTRADICTORY_ENTRIES() {
		return new BabelMessage(RB + "CONTRADICTORY_ENTRIES");
	}

}

/*
 * Checked exception raised while resolving acknowledgement listeners. Its constructors are
 * package-private, so only code in this package creates it, and the static helpers build its
 * plain-text messages.
 */
package com.sap.aii.proxy.xiruntime.ack;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

public class AckException extends BaseException {

	private static final long serialVersionUID = 3014102003L;
	
	/*
	 * Natural Language messages
	 */
	
	static String createMsg_CANNOT_CREATE_INITIAL_CONTEXT() {
		return "Cannot create Initial Context";
	}
	
	/**
	 * The name is appended as given, so a null name gives a message ending in "for name null".
	 */
	static String createMsg_CANNOT_CREATE_ACK_LISTENER(String name) {
		StringBuffer msg = new StringBuffer();
		msg.append("Cannot create AckListener object for name ");
		msg.append(name);
		return (msg.toString());
	}
	
	AckException() {
		
	}
	
	AckException(Throwable rootCause) {
		super(rootCause);
	}

	AckException(String msg) {
		super(msg);
	}

	AckException(String msg, Throwable rootCause) {
		super(msg, rootCause);
	}

	AckException(BabelMessage babelMessage) {
		super(babelMessage);
	}

	AckException(BabelMessage babelMessage, Throwable rootCause) {
		super(babelMessage, rootCause);
	}
}

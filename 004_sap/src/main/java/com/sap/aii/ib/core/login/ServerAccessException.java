/*
 * Exception for server-side problems, carrying a BabelMessage and optionally a cause.
 */
package com.sap.aii.ib.core.login;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/** 
  * Exception signaling serverside problems to the user.
  */
public class ServerAccessException extends ClientServerException {

	private static final long serialVersionUID	= 42;

	public ServerAccessException(BabelMessage msg) {
		super(msg);
	}

	public ServerAccessException(BabelMessage msg, Throwable th) {
		super(msg, th);
	}
	
	/**
	 * This constructor also sets the given severity and attaches a second message as assistance
	 * text. It records no cause.
	 */
	public ServerAccessException(Level level, BabelMessage msg, BabelMessage assistance) {
		super(msg);
		setSeverity(level);
		setAssistanceMessage(assistance);
	}
}

/*
 * Reports failed SSL calls through AdapterException, filling the two placeholders of its @Text
 * message with a short error name and the cause's message.
 */
package com.sap.aii.adapter.rest.ejb.security;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;

/**
 * This class represents an SSL exception
 */
@Text("SSL enabled call failed. {0} {1}")
public class SSLException extends AdapterException {

	/**
	 * Ready-made error names, meant to be passed as the name argument.
	 */
	public static final String SECURITY_ERROR = "General error in SSL connection";
	public static final String ERROR_IN_SOCKET_CREATION = "Cannot create secure socket";
	public static final String NO_SUCH_ALOGORITHM = "No such algorithm";
	public static final String ERROR_CREATE_TRUST_FACTORY = "Cannot create trust factory";
	public static final String CANNOT_RETRIEVE_KEYSTORE_ENTRY = "Cannot retrieve key store entry";

	private static final long serialVersionUID = 1L;

	private final String name_;
	
	private final Exception exception_;
	
	public SSLException (String name, Exception exception) {
		super();
		this.name_ = name;
		this.exception_ = exception;
	}
	
	@Override
	protected Object[] getParams() {
		// When no cause is given, {1} is filled with an empty string, so the message never
		// contains the word null.
		if (exception_ == null) {
			return new Object[]{name_, ""};	
		}
		return new Object[]{name_, exception_.getLocalizedMessage()};	
	}

}

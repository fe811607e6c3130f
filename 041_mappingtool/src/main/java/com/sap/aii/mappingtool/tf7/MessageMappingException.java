package com.sap.aii.mappingtool.tf7;

import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

/**
 * Raised when a target field cannot be written; the message names the field.
 */
public class MessageMappingException extends BaseRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The root cause goes to the superclass, so it stays attached to the message.
	 */
	public MessageMappingException(String msg, Throwable rootCause) {
		super(msg, rootCause);
	}
}

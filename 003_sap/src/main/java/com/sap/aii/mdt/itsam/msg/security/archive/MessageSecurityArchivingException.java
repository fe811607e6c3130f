/*
 * Checked exception that can carry a message, a cause or both, letting archiving helper code wrap
 * different back-end failures in one type for callers.
 */
package com.sap.aii.mdt.itsam.msg.security.archive;

/**
 * Exception wrapper class for Message Security archiving.
 */
public class MessageSecurityArchivingException extends Exception {
	private static final long serialVersionUID = 1L;

	public MessageSecurityArchivingException(String message, Throwable cause) {
		super(message, cause);
	}

	public MessageSecurityArchivingException(String message) {
		super(message);
	}

	public MessageSecurityArchivingException(Throwable cause) {
		super(cause);
	}

}

package com.sap.aii.ib.core.versioning;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/** Base exception class for Versioning */
public class VersioningException extends ClientServerException {

	/**
	 * Private, so callers go through createFromException, which does not wrap an existing
	 * VersioningException a second time.
	 */
	private static final long serialVersionUID = 420;

	private VersioningException(Throwable rootCause) {
		super(rootCause);
	}

	/** Constructor which allows to create a new exception with the given message */
	public VersioningException(BabelMessage msg) {
		super(msg);
	}

	/** Utility method which creates an instance or returns the argument
	    if it is an instance of this class.
	 */
	public static VersioningException createFromException(Exception e) {
		// An existing VersioningException is returned unchanged, which avoids nesting one inside
		// another.
		if (e instanceof VersioningException)
			return (VersioningException)e;
		else
			return new VersioningException(e);

	}
}

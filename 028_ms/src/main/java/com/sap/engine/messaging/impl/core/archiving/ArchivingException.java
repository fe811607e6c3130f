/*
 * Archiving-specific subclass of MessagingException. Each constructor hands its text, its cause or
 * both to the matching base constructor, then traces the call.
 */
package com.sap.engine.messaging.impl.core.archiving;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.aii.af.service.trace.Trace;

/**
 * 
 * Exception used by the archiving class.
 *
 */
public class ArchivingException extends MessagingException {

	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/archiving/ArchivingException.java#1 $";

	// Get reference to trace..........................
	private final static Trace TRACE = new Trace(VERSION_ID);

	public ArchivingException(String errorText) {
		// Java requires the super call to be the first statement, so tracing can only happen after
		// the base exception exists.
		super(errorText);
		final String SIGNATURE = "ArchivingException(String)";
		TRACE.entering(SIGNATURE, new Object[] { errorText });
		TRACE.exiting(SIGNATURE);
	}

	public ArchivingException(Exception nestedException) {
		super(nestedException);
		final String SIGNATURE = "ArchivingException(Exception)";
		TRACE.entering(SIGNATURE, new Object[] { nestedException});
		TRACE.exiting(SIGNATURE);
	}

	public ArchivingException(String errorText, Exception nestedException) {
		super(errorText, nestedException);
		final String SIGNATURE = "ArchivingException(String, Exception)";
		TRACE.entering(SIGNATURE, new Object[] { errorText, nestedException});
		TRACE.exiting(SIGNATURE);
	}

}

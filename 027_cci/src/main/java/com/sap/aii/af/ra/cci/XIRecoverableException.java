package com.sap.aii.af.ra.cci;

import javax.resource.ResourceException;

/**
 * To be thrown (wrapped in an exception) when the delivery of the message 
 * to the framework fails due to transiant or temporary reasons. This 
 * Exception shall be used for recoverable delivery failures.
 */
public class XIRecoverableException
	extends ResourceException {
	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/ra/cci/XIRecoverableException.java#1 $";

	/** Overloaded Constructor for the XIRecoverableException 
	 * @param errorText Error message to be used 
	*/
	public XIRecoverableException(final String errorText) {
		super(errorText);
	}

	/** Overloaded Constructor for the XIRecoverableException 
	 * @param nestedException object of type Exception 
	*/
	public XIRecoverableException(final Exception nestedException) {
		// The message is empty rather than null, so the text comes from the linked exception.
		// Unlike XIDeliveryException, this signals a transient failure, so the delivery may be
		// retried.
		super("");
		setLinkedException(nestedException);
	}

	public XIRecoverableException(final String errorText, final Exception nestedException) {
		// Keeps the caller's text and links the cause, so both can be read. The recoverable
		// meaning depends on this class and not on the text.
		super(errorText);
		setLinkedException(nestedException);
	}
}

package com.sap.aii.af.ra.cci;

import javax.resource.ResourceException;

/**
 * To be thrown (wrapped in an exception) when the delivery of the message 
 * to the framework fails due to permanent or non-retriable reasons
 */
public class XIDeliveryException
	extends ResourceException {
	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/ra/cci/XIDeliveryException.java#1 $";

	/** Overloaded Constructor for the XIDeliveryException 
	 * @param errorText Error message to be used 
	*/
	public XIDeliveryException(final String errorText) {
		super(errorText);
	}

	/** Overloaded Constructor for the XIDeliveryException 
	 * @param nestedException object of type Exception 
	*/
	public XIDeliveryException(final Exception nestedException) {
		// The message is empty rather than null, so the text comes from the linked exception. This
		// is the permanent failure case and should not be retried.
		super("");
		setLinkedException(nestedException);
	}

	public XIDeliveryException(final String errorText, final Exception nestedException) {
		// Keeps the caller's text and links the cause, so both can be read.
		super(errorText);
		setLinkedException(nestedException);
	}
}

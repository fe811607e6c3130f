package com.sap.aii.af.lib.ra.cci;

import javax.resource.ResourceException;

/**
 * This is the default exception class for the XI adapter for all errors
 * generated during a call into the adapter.
 * 
 * 
 */
public class XIAdapterException extends ResourceException {
	// Version info
	public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/ra/cci/XIAdapterException.java#1 $";

	/**
	 * This creates an exception with the overall error text that you want to be
	 * logged in the XI AFW.
	 * 
	 * @param errorText -
	 *            An error string
	 * 
	 */
	public XIAdapterException(String errorText) {
		super(errorText);
	}

	/**
	 * This creates an exception which links to a lower-level exception and has
	 * an empty exception message.
	 * 
	 * @param nestedException -
	 *            The exception you want to link
	 */
	public XIAdapterException(Exception nestedException) {
		// The message is an empty string, not null, so callers reading getMessage get "" for this
		// constructor.
		super("");
		// The nested exception goes into the linked-exception slot of ResourceException after the
		// superclass is built.
		setLinkedException(nestedException);
	}

	/**
	 * This creates an exception which links to a lower-level exception and has
	 * an exception message.
	 * 
	 * @param errorText -
	 *            An error string
	 * @param nestedException -
	 *            The exception you want to link
	 */
	public XIAdapterException(String errorText, Exception nestedException) {
		super(errorText);
		setLinkedException(nestedException);
	}
}

package com.sap.aii.utilxi.xmlvalidation.impl;

/**
 * This exception is used to tunnel a checked exception through code
 * which doesn't (and shouldn't) expect it
 */
public class TunnelingException extends RuntimeException {

	private static final long serialVersionUID = 34223L;

	/**
	 * Package-private so only this package wraps checked exceptions this way.
	 */
	TunnelingException ( Exception e )
	{
		super( e );
	}

}

package com.sap.aii.rwb.exceptions;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Exception to be used if object representing SAP System is not available.
 */
public class NoSAPSystemException extends RwbBaseException
{
	/**
	 * The name is the only message argument, so the localized text can say which system is
	 * missing.
	 */
	public NoSAPSystemException(String name)
	{
		super ( new BabelMessage ( "com.sap.aii.rwb.exceptions.rb_NoSAPSystemException.message" , new Object[] {name}) ) ;
	}

}

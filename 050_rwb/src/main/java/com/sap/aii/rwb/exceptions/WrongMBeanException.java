package com.sap.aii.rwb.exceptions;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Exception to be used if MBean "implements" an incorrect interface.
 */
public class WrongMBeanException extends RwbBaseException
{
	public WrongMBeanException()
	{
		super ( new BabelMessage ( "com.sap.aii.rwb.exceptions.rb_WrongMBeanException.wrongMBean" , new Object[0]) ) ;
	}

	/**
	 * This takes a caller-supplied message instead of the default wrong-MBean text.
	 */
	public WrongMBeanException ( BabelMessage message )
	{
		super( message );
	}


}

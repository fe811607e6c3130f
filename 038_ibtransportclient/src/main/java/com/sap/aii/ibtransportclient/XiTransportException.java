package com.sap.aii.ibtransportclient;

import com.sap.aii.util.misc.api.BaseException;

/**
 * This class represents the fact that a low-level error occurred on the server
 * site while processing a request to CMS.
 */
@SuppressWarnings("serial")
public class XiTransportException extends BaseException
{ 
		/**
		 * Creates an XiTransportException wrapping the passed exception.
		 * 
		 * @param rootException Exception being a direct reason created exception
		 */ 
	public XiTransportException(Exception rootException){
		// Keeps the server-side exception as the cause, so callers can inspect the underlying
		// error.
		super(rootException);		
	}	
}

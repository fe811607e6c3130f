/*
 * Exception carrying the name of an HTTP operation that is not supported; that name fills the
 * single slot of its message.
 */
package com.sap.aii.adapter.rest.ejb.receiver;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("The HTTP operation {0} is not supported")
public class InvalidHTTPOperationException extends AdapterException
{
	private static final long serialVersionUID = 1L;
	
	private String operationName_;
	
	public InvalidHTTPOperationException(String operationName)
	{
		operationName_ = operationName;
	}
	
	@Override
	protected Object[] getParams()
	{
		// The name is returned exactly as it was passed in, so its case stays as the caller wrote
		// it.
		return new Object[] { operationName_ };
	}

}

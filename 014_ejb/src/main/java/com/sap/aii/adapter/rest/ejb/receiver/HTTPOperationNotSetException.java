/*
 * Exception raised when no HTTP operation could be determined for a call; its message takes no
 * parameters.
 */
package com.sap.aii.adapter.rest.ejb.receiver;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("No HTTP Operation specified. Please check your settings or rules.")
public class HTTPOperationNotSetException extends AdapterException
{
	private static final long serialVersionUID = 1L;
	
	@Override
	protected Object[] getParams()
	{
		// The array is empty because the @Text message has no {n} slots.
		return new Object[0];
	}
}

/*
 * Exception naming a URL placeholder that is unconfigured or has an empty value; the placeholder
 * name is the only parameter of its message.
 */
package com.sap.aii.adapter.rest.ejb.receiver;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("URL placeholder {0} is not configured or has an empty value")
public class PlaceholderMissingException extends AdapterException
{
	private static final long serialVersionUID = 1L;
	
	private String placeholderName_;
	
	public PlaceholderMissingException(String placeholderName)
	{
		placeholderName_ = placeholderName;
	}
	
	@Override
	protected Object[] getParams()
	{
		// This single element fills the {0} slot of the @Text message.
		return new Object[] { placeholderName_ };
	}

}

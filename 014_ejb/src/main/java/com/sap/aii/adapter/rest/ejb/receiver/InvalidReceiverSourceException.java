/*
 * Reports a value whose configured source type is not recognised, and lists the names of all
 * ReceiverSources.ValueSource constants as the accepted values.
 */
package com.sap.aii.adapter.rest.ejb.receiver;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;
import com.sap.aii.adapter.rest.ejb.config.ReceiverSources;

@Text("Invalid source type for '{0}': {1}. Possible values: {2}")
public class InvalidReceiverSourceException extends AdapterException
{
	private static final long serialVersionUID = 1L;
	
	public String name;
	public String type;
	public String possible;
	
	public InvalidReceiverSourceException(String name, String type)
	{
		this.name = name;
		this.type = type;
		
		// Joins the constant names in declaration order with ", " between them; the separator is
		// added only once the string is non-empty, so two constants A and B give "A, B".
		possible = "";
		for (ReceiverSources.ValueSource s : ReceiverSources.ValueSource.values())
		{
			if (!possible.isEmpty()) possible += ", ";
			possible += s.name();
		}
	}
	
	@Override
	public Object[] getParams()
	{
		// The order matches the {0} name, {1} type and {2} possible slots of the @Text message.
		return new Object[] { name, type, possible };
	}
}

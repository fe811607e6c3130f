/*
 * Signals that a null value cannot be converted to a type. getParams returns the stored type name
 * as the single value for {0} of the @Text template.
 */
package com.sap.aii.adapter.rest.ejb.json;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterRuntimeException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Cannot convert a null value into type {0}")
public class TypeConversionNullException extends AdapterRuntimeException
{
	private static final long serialVersionUID = 1L;

	public TypeConversionNullException(String type)
	{
		type_ = type;
	}

	protected Object[] getParams()
	{
		return new Object[] { type_ };
	}

	private String type_;
}

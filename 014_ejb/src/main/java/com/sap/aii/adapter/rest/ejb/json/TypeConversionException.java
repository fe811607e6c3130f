/*
 * Signals that a value cannot be converted to a named type. getParams returns the value and then
 * the type, in the order of {0} and {1} in the @Text template.
 */
package com.sap.aii.adapter.rest.ejb.json;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterRuntimeException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Cannot convert value {0} into type {1}")
public class TypeConversionException extends AdapterRuntimeException
{
	private static final long serialVersionUID = 1L;

	public TypeConversionException(String value, String type)
	{
		value_ = value;
		type_ = type;
	}

	protected Object[] getParams() 
	{
		return new Object[] { value_, type_ };
	}

  private String value_;
  private String type_;
}

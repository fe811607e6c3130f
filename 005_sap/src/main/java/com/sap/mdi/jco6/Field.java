package com.sap.mdi.jco6;

import com.sap.mdi.jco.JcoField;
import com.sap.mw.jco.JCO;

/**
 * Implementation of {@link JcoField } with JCO 6.
 * 
 * @see com.sap.mdi.jco.JcoField
 */
public class Field implements JcoField
{
	private JCO.Field field = null;
	/**
	 * Keeps the JCO field given; getters read it live.
	 */
	public Field(JCO.Field field)
	{
		this.field = field;
	}
	public int getLength()
	{
		return field.getLength();
	}
	public Object getValue()
	{
		return field.getValue();
	}
}

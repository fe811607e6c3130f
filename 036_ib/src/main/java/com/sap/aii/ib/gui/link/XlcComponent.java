package com.sap.aii.ib.gui.link;

/**
 * Interface for link control components.
 * It provides read/write access to the input/output value.
 *
 */
public interface XlcComponent 
{

	void setHidden(boolean flag);
	boolean isHidden();
	void setValue(Object value);
	Object getValue();

	/**
	 * gets the field name
	 * @return property name
	 */	
	String getPropertyName();
}

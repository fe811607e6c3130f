package com.sap.aii.ib.gui.search.condition;

/**
 * Common access to the value of an editor used in a condition cell.
 */
public interface AttributeEditor {
	/**
	 * @return the value entered in the editor
	 */
	Object getAttributeValue();

	/**
	 * @param object the value to be displayed in the editor 
	 */
	void setAttributeValue(Object object);
}

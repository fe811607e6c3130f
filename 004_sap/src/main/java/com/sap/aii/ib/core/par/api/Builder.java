package com.sap.aii.ib.core.par.api;

/**
 * Collects the field values read by the Parser and creates the object.
 */
public interface Builder 
{
	/**
	 * Called once for each field, with all of that field's value elements in document order. An
	 * element with no content arrives as "".
	 */
	void set(String fieldName, Object[] value);
	Object create();
}

package com.sap.aii.af.service.util.configuration.provider;

/**
 * Interface that provides methods for accessing a row of a two-dimensional table.
 * Methods can be derived on which fields are in a row and what their contents is.
 */
public interface ConfigurationTableRow {
	
	/**
	 * Get the value from this row for a given fieldName
	 * @param fieldName the name of the field whose value should be returned 
	 * @return the value found in the given fieldName
	 */
	public String getFieldValue(String fieldName);
}

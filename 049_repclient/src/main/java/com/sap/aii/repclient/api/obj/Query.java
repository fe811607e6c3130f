package com.sap.aii.repclient.api.obj;

/**
 * Class for modeling the query in BSL
 * 
 *
 */
public class Query extends RepObject {

	private RepObjectKey inputParameter;

	/**
	 * Getter for input parameter
	 * 
	 * @return the key of the input parameter
	 */
	public RepObjectKey getInputParameter() {
		return inputParameter;
	}

	void setInputParameter(RepObjectKey inputParameter) {
		this.inputParameter = inputParameter;
	}

	/**
	 * Getter for the object type
	 * 
	 * @return the type name of a query object
	 */
	public static String getType() {
		// This is the owner object id that gives UI text properties the category "L".
		return "BO_Query";
	}
}

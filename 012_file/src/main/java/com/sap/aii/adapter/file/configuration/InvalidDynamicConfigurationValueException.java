/*
 * Signals a header property that was present but held a value the adapter rejects.
 */
package com.sap.aii.adapter.file.configuration;

/**
 * Invalid value in the XML Message header
 */
public class InvalidDynamicConfigurationValueException extends DynamicConfigurationException {

	protected String attrName_;
	protected String attrValue_;
	
	protected InvalidDynamicConfigurationValueException(String attrName, String attrValue) {
		// No fixed text is passed, because getMessage builds the text from the stored name and
		// value each time it is called.
		super(null);
		attrName_ = attrName;
		attrValue_ = attrValue;
	}
	
	public String getMessage() {
		return "The Adapter Message Property " + attrName_ + 
			" provided in the message header has an invalid value: '" + attrValue_ + "'";
	}
}

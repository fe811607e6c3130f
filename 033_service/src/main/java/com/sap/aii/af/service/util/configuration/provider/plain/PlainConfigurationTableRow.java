package com.sap.aii.af.service.util.configuration.provider.plain;

import com.sap.aii.af.service.util.configuration.provider.ConfigurationTableRow;

/**
 * Table row holding a single value, returned for every field name.
 */
public class PlainConfigurationTableRow implements ConfigurationTableRow {
	private String value_;

	protected PlainConfigurationTableRow(String value) {
		value_ = value;
	}
	
	/**
	 * The same value is returned for any field name.
	 */
	public String getFieldValue(String fieldName) {
		return value_;
	}

}

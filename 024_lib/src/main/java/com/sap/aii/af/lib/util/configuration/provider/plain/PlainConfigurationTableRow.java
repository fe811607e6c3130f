package com.sap.aii.af.lib.util.configuration.provider.plain;

import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTableRow;

/**
 *  <p>A table row holding a single value, returned for every column.</p>
 */
public class PlainConfigurationTableRow
    implements ConfigurationTableRow {

    private String value_;

    protected PlainConfigurationTableRow(
        String value
    ) {
        value_ = value;
    }

    public String getFieldValue(String columnName) {
        // The same value is returned for any column name.
        return value_;
    }

}

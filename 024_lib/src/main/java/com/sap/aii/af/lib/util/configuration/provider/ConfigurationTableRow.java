package com.sap.aii.af.lib.util.configuration.provider;

/**
 *  <p>A single row of a {@link ConfigurationTable}.</p>
 */
public interface ConfigurationTableRow {

    /**
     * Returns the value of the named column in this row.
     */
    public abstract String getFieldValue(String columnName);

}

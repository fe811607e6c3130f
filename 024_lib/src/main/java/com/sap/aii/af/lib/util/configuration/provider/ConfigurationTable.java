/*
 * A named table of configuration values, looked up by key value or walked by row index up to
 * getRowCount().
 */
package com.sap.aii.af.lib.util.configuration.provider;

/**
 *  <p>A named table of configuration data.</p>
 */
public interface ConfigurationTable {

    public abstract String getName();

    public abstract String[] getColumnNames();

    public abstract String getString(
        String keyColumnName,
        String keyValue,
        String valueColumnName
    );

    public abstract int getRowCount();

    public abstract ConfigurationTableRow getRow(int row);

}

/*
 * A table over a map from row key to value that stays shared with the parser filling it. Column
 * names are the map keys, and each map entry yields one single-value row.
 */
package com.sap.aii.af.lib.util.configuration.provider.plain;

import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTable;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTableRow;

import java.util.Map;

/**
 *  <p>A configuration table backed by a plain map.</p>
 */
public class PlainConfigurationTable
    implements ConfigurationTable {


    private String name_;
    private Map content_;
    /**
     * Cached snapshot built on the first getRow and then reused. Entries added to the map later
     * are counted by getRowCount but not returned by getRow.
     */
    private String[] values_;

    protected PlainConfigurationTable(
        String name,
        Map content
    ) {
        name_ = name;
        content_ = content;
        values_ = null;
    }

    public String getName() {
        return name_;
    }

    public String[] getColumnNames() {
        return (String[])content_.keySet().toArray(new String[0]);
    }

    public String getString(
        String keyColumnName,
        String keyValue,
        String valueColumnName
    ) {
        // Looks up keyValue directly in the map; both column name arguments are ignored.
        return (String)content_.get(keyValue);
    }

    public int getRowCount() {
        return content_.size();
    }

    public ConfigurationTableRow getRow(int row) {
        synchronized(this) {
            if (values_ == null) {
                values_ = (String[])content_.values().toArray(new String[0]);
            }
        }
        // Row order follows the map's iteration order. An index outside zero to size minus one
        // throws ArrayIndexOutOfBoundsException.
        return new PlainConfigurationTableRow(values_[row]);
    }
}

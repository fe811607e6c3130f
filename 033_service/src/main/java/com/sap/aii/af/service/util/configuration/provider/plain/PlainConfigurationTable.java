/*
 * Wraps a map of row keys to values, filled by the plain provider while it parses, exposing its
 * keys as column names and each value as a one-field row.
 */
package com.sap.aii.af.service.util.configuration.provider.plain;

import com.sap.aii.af.service.util.configuration.provider.ConfigurationTable;
import com.sap.aii.af.service.util.configuration.provider.ConfigurationTableRow;

import java.util.Map;

/**
 * ConfigurationTable backed by a map of row keys to single values.
 */
public class PlainConfigurationTable implements ConfigurationTable {
	private String name_;
	private Map content_;
	/**
	 * Filled once, under the lock, on the first getRow call; later rows come from this same copy,
	 * in the map's iteration order.
	 */
	private String[] values_;

	protected PlainConfigurationTable(String name, Map content) {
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

	/**
	 * Looks up by key alone; the two column names are not used.
	 */
	public String getString(String keyColumnName, String key, String valueColumnName) {
		return (String)content_.get(key);
	}

	public int getRowCount() {
		return content_.size();
	}

	public ConfigurationTableRow getRow(int index) {
		synchronized(this) {
			if (values_ == null) {
				values_ = (String[])content_.values().toArray(new String[0]);
			}
		}
		// An index outside 0 to size minus 1 throws ArrayIndexOutOfBoundsException.
		return new PlainConfigurationTableRow(values_[index]);
	}

}

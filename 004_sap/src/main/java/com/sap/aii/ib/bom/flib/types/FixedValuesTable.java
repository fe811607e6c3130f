package com.sap.aii.ib.bom.flib.types;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The key-value table of the fixed-values function. A row under the key "__default" holds the
 * default value.
 */
public class FixedValuesTable implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, String> table = new HashMap<String, String>();

	public FixedValuesTable() {
	}

	/**
	 * @param entries	The rows, key to value.
	 */
	public FixedValuesTable(Map<String, String> entries) {
		table.putAll(entries);
	}

	public FixedValuesTable(FixedValuesTable other) {
		table.putAll(other.table);
	}

	/** Reads entries written one per line as key=value, in the form of a properties file. */
	public void parse(String text) {
		Properties props = new Properties();
		try {
			// A null text is read as empty and so leaves the table empty.
			props.load(new StringReader(text == null ? "" : text));
		} catch (IOException e) {
			// A StringReader is not expected to fail; any IOException is turned into an unchecked
			// exception.
			throw new IllegalArgumentException(e);
		}
		setMap(props);
	}

	/** Replaces the entries by those of the properties. */
	public void setMap(Properties props) {
		// Keys missing from the properties are dropped, not kept from before.
		table.clear();
		// Only entries whose key and value are both strings are copied, including those the
		// properties take from their defaults.
		for (String key : props.stringPropertyNames()) {
			table.put(key, props.getProperty(key));
		}
	}

	/** The entries as properties. */
	public Properties getMap() {
		Properties props = new Properties();
		// Each call returns a new Properties object, so changes to it do not reach the table.
		props.putAll(table);
		return props;
	}

	public void put(String key, String value) {
		table.put(key, value);
	}

	/** The value of the key, or null. */
	public String lookup(String key) {
		// The "__default" row is not applied here; a missing key simply gives null.
		return table.get(key);
	}
}

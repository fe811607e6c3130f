package com.sap.aii.ib.bom.flib.types;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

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

	public void put(String key, String value) {
		table.put(key, value);
	}

	/** The value of the key, or null. */
	public String lookup(String key) {
		return table.get(key);
	}
}

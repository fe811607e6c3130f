package com.sap.aii.mappingtool.tf7.tbl;

/**
 * The columns of a table read from the source document: the paths of its key fields and of its
 * value fields.
 */
public class XMLTableDefinition {

	private final String[] keys;
	private final String[] values;

	public XMLTableDefinition(String[] someKeys, String[] someValues) {
		// Both arrays are kept as given and returned as the same objects. A change by any holder
		// shows everywhere.
		keys = someKeys;
		values = someValues;
	}

	/** The paths of the key fields. */
	public String[] getKeys() {
		return keys;
	}

	/** The paths of the value fields. */
	public String[] getValues() {
		return values;
	}
}

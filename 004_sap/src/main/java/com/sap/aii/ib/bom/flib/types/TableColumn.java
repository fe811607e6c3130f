package com.sap.aii.ib.bom.flib.types;

import java.io.Serializable;

/**
 * A column of a database table used by a database lookup: its name and whether its values are
 * text (quoted in a statement) or numbers.
 */
public class TableColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final boolean text;

	/**
	 * @param aName	The column name.
	 * @param isText	True for character columns, false for numeric ones.
	 */
	public TableColumn(String aName, boolean isText) {
		name = aName;
		text = isText;
	}

	public String getName() {
		return name;
	}

	/**
	 * The value as a literal of this column: numbers as they are, text in single quotes with
	 * quotes inside doubled.
	 */
	public String quoteValue(Object value) {
		String s = String.valueOf(value);
		if (!text) {
			return s;
		}
		return "'" + s.replace("'", "''") + "'";
	}
}

package com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts;

import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.FieldException;

/**
 * One named value of a segment; it becomes an element of the generated XML.
 */
public class Field {

	private final String name;

	private final String value;

	public Field(String name, String value) throws FieldException {
		// A field becomes an XML element, so a name is required. An empty value is allowed.
		if (name == null || name.length() == 0) {
			throw new FieldException("Field name cannot be empty");
		}
		this.name = name;
		// A null value is stored as an empty string, so getValue never returns null.
		this.value = value == null ? "" : value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}

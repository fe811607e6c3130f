/*
 * Collects the fields of one recordset in the order they are added. The name must be neither null
 * nor empty, and the field list starts empty.
 */
package com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts;

import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.RecordsetException;

import java.util.ArrayList;
import java.util.List;

public class ReceiverRecordset {
	private String name = null;
	private List<Field> fields = new ArrayList<Field>();

	public ReceiverRecordset(String name) throws RecordsetException {
		super();
		if ((name == null) || ("".equals(name))) {
			throw new RecordsetException(
					"Recordset name cannot be null or empty.");
		} else {
			this.name = name;
		}
	}

	public void addField(Field field) {
		// Null fields are skipped without error; getFields hands out the internal list itself, so
		// changes made through it affect this recordset.
		if (field != null) {
			this.fields.add(field);
		}
	}

	public String getName() {
		return name;
	}

	public List<Field> getFields() {
		return fields;
	}

}

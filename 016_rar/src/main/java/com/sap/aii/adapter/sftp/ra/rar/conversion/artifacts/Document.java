/*
 * Holds a named, namespaced document together with the ordered list of Recordset objects it
 * contains. A list passed in is kept by reference, not copied, so the caller and this object share
 * it. When no list is given, an empty ArrayList is used, so getRecordsets never returns null.
 */
package com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts;

import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.DocumentException;

import java.util.ArrayList;
import java.util.List;

public class Document {
	private String name;
	private String namespace;
	// default if no recordset list for document has been specified
	private List<Recordset> recordsets = new ArrayList<Recordset>();

	public Document(String name, String namespace, List<Recordset> recordsets)
			throws DocumentException {
		super();
		// Unlike the two-argument constructor, this one does not fall back to the default list, so
		// callers must pass at least an empty list.
		if (recordsets == null) {
			throw new DocumentException("Recordsets List cannot be null");
		} else {
			this.name = name;
			this.namespace = namespace;
			this.recordsets = recordsets;
		}
	}

	public Document(String name, String namespace) throws DocumentException {
		super();
		this.name = name;
		this.namespace = namespace;

	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	public List<Recordset> getRecordsets() {
		return recordsets;
	}

}

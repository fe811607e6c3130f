/*
 * Holds one copy-paste item: a serializable payload, its type name and its text form, all fixed in
 * the constructor and returned as they are by the three getters. No value is checked, so null is
 * stored and returned unchanged. The fields are protected, so subclasses can replace them after
 * construction.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import java.io.Serializable;

/**
 * The default implementation of {@link com.sap.aii.utilxi.swing.toolkit.table.polytable.ICopyPasteTableModel.ICcpData}.
 */
public class CcpDataImpl implements ICopyPasteTableModel.ICcpData {
	protected Serializable data;
	protected String typeName;
	protected String stringRepresentation;
	
	public CcpDataImpl(Serializable data, String typeName, String stringRepresentation) {
		this.data = data;
		this.typeName = typeName;
		this.stringRepresentation = stringRepresentation;
	}
		

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ICopyPasteTableModel.ICcpData#getData()
	 */
	public Serializable getData() {
		return data;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ICopyPasteTableModel.ICcpData#getTypeName()
	 */
	public String getTypeName() {
		return typeName;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ICopyPasteTableModel.ICcpData#getStringRepresentation()
	 */
	public String getStringRepresentation() {
		return stringRepresentation;
	}
}

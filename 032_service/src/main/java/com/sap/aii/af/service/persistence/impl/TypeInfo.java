package com.sap.aii.af.service.persistence.impl;

import com.sap.aii.af.service.persistence.Attribute;

/**
 * Meta information of a persistable type: table name and attributes.
 *
 */
public class TypeInfo {
	private String tableName_;
	private Attribute[] attributes_;

	public TypeInfo(String tableName, Attribute[] attributes) {
		tableName_ = tableName;
		attributes_ = attributes;
	}

	public String getTableName() {
		return tableName_;
	}
	
	public Attribute[] getAttributes() {
		return attributes_;
	}
}

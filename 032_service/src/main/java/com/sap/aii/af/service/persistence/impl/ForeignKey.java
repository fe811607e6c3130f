/*
 * Holds a persistable class plus the key values identifying one of its rows; both are stored as
 * given, so the array stays shared with the caller.
 */
package com.sap.aii.af.service.persistence.impl;

import com.sap.aii.af.service.persistence.Persistable;

/**
 * Internal representation of a foreign key constraint.
 *
 */
public class ForeignKey {
	private Class<? extends Persistable> clazz_;
	private Object[] keyValues_;

	public ForeignKey(Class<? extends Persistable> clazz, Object[] keyValues) {
		clazz_ = clazz;
		keyValues_ = keyValues;
	}

	public Class<? extends Persistable> getClazz() {
		return clazz_;
	}

	public Object[] getKeyValues() {
		return keyValues_;
	}
}

/*
 * Holds the references of the objects removed by a delete operation. The collection is kept as
 * passed in, so a null or empty collection is stored as it is.
 */
package com.sap.aii.ib.core.oa;

import com.sap.aii.ib.bom.gen.XiReference;

import java.io.Serializable;
import java.util.Collection;

/**
 * Class for keeping the result of a delete operation
 *
 */
public class DeleteResult implements Serializable {

	private static final long serialVersionUID = 42L;

	private Collection<XiReference> deletedObjects;

	public DeleteResult(Collection<XiReference> obj) {
		this.deletedObjects = obj;
	}

	public Collection<XiReference> getDeletedObjects() {
		return deletedObjects;
	}
}

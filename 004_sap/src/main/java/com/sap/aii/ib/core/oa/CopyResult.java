/*
 * Holds the outcome of a copy: the resulting target object and the set of references to the other
 * objects copied with it. Both are stored as passed in and handed back by the getters.
 */
package com.sap.aii.ib.core.oa;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;

import java.io.Serializable;
import java.util.Set;

/**
 * Class for keeping the result of a copy operation
 *
 */
public class CopyResult implements Serializable {

	private static final long serialVersionUID = 42L;
	private XiObject targetObject;
	private Set<XiReference> copiedObjects;

	public CopyResult(XiObject obj, Set<XiReference> otherObjects) {
		this.targetObject = obj;
		this.copiedObjects = otherObjects;
	}

	public Set<XiReference> getCopiedObjects() {
		return copiedObjects;
	}

	public XiObject getTargetObject() {
		return targetObject;
	}
}

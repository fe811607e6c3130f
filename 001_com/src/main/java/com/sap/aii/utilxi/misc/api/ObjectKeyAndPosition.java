/*
 * Holds an object key together with a navigation target as one serializable value; both are set
 * once in the constructor, kept in final fields and returned unchanged.
 */
package com.sap.aii.utilxi.misc.api;

import java.io.Serializable;

public class ObjectKeyAndPosition implements Serializable {
	private static final long serialVersionUID = 42L;

	private final Object objectKey;
	private final NavigationTarget navigationTarget;

	public ObjectKeyAndPosition(final Object objectKey, final NavigationTarget navigationTarget) {
		super();
		this.objectKey = objectKey;
		this.navigationTarget = navigationTarget;
	}
	
	public Object getObjectKey() {
		return objectKey;
	}

	public NavigationTarget getNavigationTarget() {
		return navigationTarget;
	}

}

/*
 * Marks generators of unnamed items that expose their result as an inner proxy type class.
 */
package com.sap.aii.proxy.generation.core;

public interface AnonymItemGenerator extends Generator {

	public InnerProxyTypeClass getInnerProxyTypeClass();
}

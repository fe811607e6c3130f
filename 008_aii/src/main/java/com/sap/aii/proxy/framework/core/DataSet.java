/*
 * Counts of a type's attributes and elements, each paired with an iterator.
 */
package com.sap.aii.proxy.framework.core;

import java.util.Iterator;

public interface DataSet {
	public abstract int getAttributeCount();

	public abstract Iterator getAttributeIterator();

	public abstract int getElementCount();

	public abstract Iterator getElementIterator();
}

package com.sap.aii.util.xml.xdom;

import java.io.Serializable;

/**
 * Common base for elements and data nodes.
 */
public interface XNode extends Cloneable, Serializable {

	public String getText();

	/**
	 * Returns an independent instance of the node that is a clone of this
	 * node.<br>
	 * The clone is an "identical copy" but has no parent!
	 * 
	 * @see java.lang.Object#clone()
	 */
	public Object clone();

	/**
	 * Checks for equality.<br>
	 * Two nodes are equal if they have the same path in the same document.
	 * 
	 * @return {@code true} if this object is equal to the specified object.
	 * 
	 * @see #clone()
	 */
	public boolean equals(Object o);

}

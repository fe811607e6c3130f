package com.sap.aii.util.xml.xdom;

import java.io.Serializable;

/**
 * Represents a document.
 * 
 * @see XDOMFactory
 * @see XDOMParser
 */
public interface XDocument extends Cloneable,Serializable {
	/**
	 * May be null until a root is set.
	 */
	public XElement getRoot();

	/**
	 * Returns this document, so calls can be chained.
	 */
	public XDocument setRoot(XElement root);

	/**
	 * @see com.sap.aii.util.xml.xdom.XNode#clone()
	 */
	public Object clone();

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o);
}

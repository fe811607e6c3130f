/*
 * Qualified name that pairs a local name with its namespace; it can be cloned and serialized.
 */
package com.sap.aii.util.xml.xdom;

import java.io.Serializable;

public interface XName extends Serializable, Cloneable {

	public XNamespace getNamespace();

	public String getLocalName();

	public String getQualifiedName();

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone();
}

/*
 * Contract for a named attribute value that belongs to an element and can be cloned, serialized
 * and updated in place.
 */
package com.sap.aii.util.xml.xdom;

import java.io.Serializable;

public interface XAttribute extends Cloneable, Serializable {

	public XName getName();

	public String getValue();

	public XElement getParent();

	public String getLocalName();

	public String getQualifiedName();

	public void setValue(String value);

	public Object clone();
}

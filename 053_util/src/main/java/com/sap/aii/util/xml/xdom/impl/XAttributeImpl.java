/*
 * Holds one XML attribute as a name and a string value, plus a backlink to the element that owns
 * it. AttributesVector sets and clears the backlink. While it points at an XElementImpl, getName
 * and getQualifiedName first let that element rewrite the attribute's namespace.
 */
package com.sap.aii.util.xml.xdom.impl;

import com.sap.aii.util.xml.xdom.StructureCorruptingException;
import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.XName;
import com.sap.aii.util.xml.xdom.XNamespace;

public class XAttributeImpl implements XAttribute {

	private static final long serialVersionUID = 42L;

	private XName name;
	private String value;
	private XElement parent; // to be there as helper for nice namespaces normalizations

	/**
	 * Puts a plain name in the empty-URI default namespace. A null value becomes the empty string,
	 * as in the public constructor.
	 */
	private XAttributeImpl(String name, String val) {
		this.name = new XNameImpl(name);
		if (val != null)
			this.value = val;
		else
			this.value = "";
	}

	public XAttributeImpl(XName name, String val) {
		this.name = name;
		if (val != null) {
			this.value = val;
		}
		else {
			this.value = "";
		}
	}

	/**
	 * A second non-null parent throws StructureCorruptingException, while null is always accepted.
	 * Moving an attribute therefore means detaching it first.
	 */
	public void setParent(XElement newparent) {
		if (null != parent && null != newparent) {
			throw new StructureCorruptingException(StructureCorruptingException.createMsg_PARENT());
		}
		parent = newparent;
	}

	public XName getName() {
		normalizeNamespace();
		return this.name;
	}

	public String getValue() {
		return this.value;
	}

	public XElement getParent() {
		return this.parent;
	}

	public String getLocalName() {
		return this.name.getLocalName();
	}

	public String getQualifiedName() {
		normalizeNamespace();
		return this.name.getQualifiedName();
	}

	public void setValue(String val) {
		this.value = val;
	}

	public boolean equals(Object other) {
		if (!(other instanceof XAttribute)) {
			return false;
		}
		XAttribute attr = (XAttribute) other;

		// With XNameImpl and XNamespaceImpl, names match on local name and URI, so a difference in
		// prefix alone does not make attributes unequal.
		if (this.name.equals(attr.getName()) && this.value.equals(attr.getValue())) {
			return true;
		}
		return false;
	}

	public int hashCode() {
		return name.hashCode() ^ value.hashCode();
	}

	/**
	 * Acts only while the parent is an XElementImpl. It casts name to XNameImpl, so a name of
	 * another XName type fails here with ClassCastException.
	 */
	void normalizeNamespace() {
		if (null != parent && (parent instanceof XElementImpl)) {
			XElementImpl p = (XElementImpl) parent;
			XNamespace fromAttr = this.name.getNamespace();
			XNamespace from_element = p.normalizeNamespace(fromAttr, true);
			((XNameImpl) this.name).setNamespace(from_element);
		}
	}

	public String toString() {
		String res = "";
		res = res + this.name.toString();
		res = res + " value=\"" + this.value + "\"";
		return res;
	}

	/**
	 * @return a copy of original
	 */
	public Object clone() {
		// The copy gets a cloned name and no parent, so it can be added to another element.
		return new XAttributeImpl((XName) (this.name.clone()), this.value);
	}
}

/*
 * Pairs a local name with a namespace. Equality and hash code use the local name together with the
 * namespace object's own equality. clone also copies the namespace, so the copy can be changed on
 * its own.
 */
package com.sap.aii.util.xml.xdom.impl;

import com.sap.aii.util.xml.xdom.XName;
import com.sap.aii.util.xml.xdom.XNamespace;

public class XNameImpl implements XName, Cloneable {

	private static final long serialVersionUID = 42L;

	private String name;

	private XNamespace namespace;

	/**
	 * The one-argument form puts the name in a namespace with an empty URI and a null prefix.
	 */
	public XNameImpl(String name) {
		this(name, new com.sap.aii.util.xml.xdom.impl.XNamespaceImpl(""));
	}

	public XNameImpl(String name, String ns) {

		this(name, new com.sap.aii.util.xml.xdom.impl.XNamespaceImpl(ns));
	}

	public XNameImpl(String name, XNamespace namespace) {
		this.name = name;
		this.namespace = namespace;
	}

	public XNameImpl(String name, String prefix, String ns) {
		this(name, new com.sap.aii.util.xml.xdom.impl.XNamespaceImpl(prefix, ns));
	}

	public XNamespace getNamespace() {
		return namespace;
	}

	public String getLocalName() {
		return name;
	}

	public void setNamespace(XNamespace newNamespace) {
		this.namespace = newNamespace;
	}

	/**
	 * Example: prefix "ns", local "a" gives "ns:a"; empty prefix gives "a". A null prefix is
	 * treated like an empty one and also gives "a".
	 */
	public String getQualifiedName() {
		String prefix;
		String qname = "";
		prefix = this.namespace.getPrefix();
		if (prefix != null && !"".equals(prefix)) {
			qname = prefix + ":";
		}
		qname += this.name;
		return qname;
	}

	public boolean equals(Object other) {
		if (!(other instanceof XName)) {
			return false;
		}
		XName name = (XName) other;
		// With XNamespaceImpl only the URI counts, so ns:a and x:a under the same URI are equal.
		if (this.getLocalName().equals(name.getLocalName()) == true && this.getNamespace().equals(name.getNamespace()) == true) {
			return true;
		}
		return false;
	}

	public int hashCode() {
		return getLocalName().hashCode() ^ getNamespace().hashCode();
	}

	public Object clone() {
		// Copies the namespace as well, so setNamespace or a prefix change on either copy leaves
		// the other intact.
		return new XNameImpl(name, (XNamespace) namespace.clone());
	}

	public String toString() {
		String res = "";
		res = res + "local name=\"" + name + "\" ";
		res = res + namespace.toString();
		return res;
	}
}

/*
 * Holds a namespace URI with an optional prefix. Equality and hash code use the URI alone, so
 * prefix a with urn:x equals prefix b with urn:x.
 */
package com.sap.aii.util.xml.xdom.impl;

import com.sap.aii.util.xml.xdom.XNamespace;

public class XNamespaceImpl implements XNamespace {

	private static final long serialVersionUID = 42L;

	private String uri;

	private String prefix;

	public XNamespaceImpl(String uri) { // default namespace
		this.uri = uri;
		this.prefix = null;
	}

	public XNamespaceImpl(String prefix, String uri) { // specified namespace
		this.uri = uri;
		this.prefix = prefix;
	}

	public String getURI() {
		return this.uri;
	}

	public String getPrefix() {
		return this.prefix;
	}

	public boolean equals(Object other) {
		if (!(other instanceof XNamespace)) {
			return false;
		}
		XNamespace ns = (XNamespace) other;
		if (ns.getURI().equals(this.uri) == true) {
			return true;
		}
		return false;

	}

	public int hashCode() {
		return uri.hashCode();
	}

	public Object clone() {

		return new XNamespaceImpl(this.prefix, this.uri);
	}

	/**
	 * These setters change the object in place. Because hashCode comes from uri, a namespace used
	 * as a hash key must not have its URI changed.
	 */
	void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	void setURI(String URI) {
		this.uri = URI;
	}

	public String toString() {
		String res = "";
		res = res + "prefix=";
		// A null prefix prints as prefix=null, without quotes.
		res = res + (null == prefix ? prefix : ("\"" + prefix + "\""));
		res = res + " URI=\"" + uri + "\"";
		return res;
	}
}

/*
 * Wraps the root element of a document. clone copies the document through the root's own clone,
 * and equality and hash code are both taken from the root.
 */
package com.sap.aii.util.xml.xdom.impl;

import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.XElement;

public class XDocumentImpl implements XDocument {

	private static final long serialVersionUID = 42L;
	private XElement root;

	public XDocumentImpl() {
	}

	public XDocumentImpl(XElement root) {
		this.root = root;
	}

	public XElement getRoot() {
		return root;
	}

	public XDocument setRoot(XElement newroot) {
		this.root = newroot;
		return this;
	}

	public Object clone() {
		try {
			// A null root makes this throw NullPointerException, which rethrow passes on unchanged
			// and unwrapped.
			return new XDocumentImpl((XElement) getRoot().clone());
		}

		catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public boolean equals(Object other) {

		boolean res = false;

		// A document with no root is never equal to anything, not even another document with no
		// root.
		if (other instanceof XDocument
			&& null != getRoot() && getRoot().equals(((XDocument) other).getRoot())) {
			res = true;
		}

		return res;
	}

	public int hashCode() {
		return getRoot() != null ? getRoot().hashCode() : 0;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
}

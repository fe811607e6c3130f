/*
 * Holds a text node's string and a parent backlink that ContentVector sets and clears. Equality
 * and hash code use the text alone, so two nodes with the same string are equal.
 */
package com.sap.aii.util.xml.xdom.impl;

import com.sap.aii.util.xml.xdom.StructureCorruptingException;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.XText;

public class XTextImpl implements XText {

	private static final long serialVersionUID = 42L;

	private String text;

	private XElement parent;

	public XTextImpl() {
		this("");
	}

	public XTextImpl(String text) {
		this.text = text;
	}

	public void setText(String s) {
		this.text = s;
	}

	public String getText() {
		return this.text;
	}

	public void setParent(XElement newparent) {
		// Rejects a second non-null parent with StructureCorruptingException, while null is always
		// accepted. A text node must therefore be detached before it moves to another element.
		if (null != parent && null != newparent) {
			throw new StructureCorruptingException(StructureCorruptingException.createMsg_PARENT());
		}
		parent = newparent;
	}

	public String toString() {
		return this.text;
	}

	public Object clone() {
		return new XTextImpl(this.text);
	}

	public boolean equals(Object other) {
		return (other instanceof XText) && this.text.equals(((XText) other).getText());
	}

	public int hashCode() {
		return this.text.hashCode();
	}
}

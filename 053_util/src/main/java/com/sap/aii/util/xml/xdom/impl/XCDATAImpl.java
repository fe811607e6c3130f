/*
 * Holds the text of a CDATA section as a mutable string. The no-argument constructor starts with
 * empty text.
 */
package com.sap.aii.util.xml.xdom.impl;

import com.sap.aii.util.xml.xdom.XCDATA;

public class XCDATAImpl implements XCDATA {

	private String text;
	
	public XCDATAImpl(String text) {
		setText(text);
	}

	public XCDATAImpl() {
		this("");
	}

	public void setText(String newText) {
		this.text = newText;
	}
	
	public Object clone() {
		return new XCDATAImpl(this.text);
	}

	public String getText() {
		return this.text;
	}
}

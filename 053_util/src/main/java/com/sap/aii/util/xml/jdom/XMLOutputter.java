/*
 * Adapts an XDOMOutputter to a JDOM-style outputter API. Every setter and output call is forwarded
 * to the wrapped instance, and each Document or Element argument is first unwrapped to its XDOM
 * node. Instances come either from the public constructors, which create a fresh XDOMOutputter, or
 * from wrap, which shares one that already exists.
 */
package com.sap.aii.util.xml.jdom;

import com.sap.aii.util.xml.xdom.io.XDOMOutputter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class XMLOutputter {

	private XDOMOutputter out;

	private XMLOutputter(XDOMOutputter out) {
		this.out = out;
	}

	/**
	 * Maps null to null instead of wrapping it; a non-null outputter is stored by reference, so
	 * later setter calls also change the caller's instance.
	 */
	public static XMLOutputter wrap(XDOMOutputter out) {
		return out == null ? null : new XMLOutputter(out);
	}

	public XDOMOutputter unwrap() {
		return this.out;
	}

	public XMLOutputter() {
		out = new XDOMOutputter();
	}

	public XMLOutputter(String indent) {
		out = new XDOMOutputter(indent);
	}

	public XMLOutputter(String indent, boolean newLines) {
		out = new XDOMOutputter(indent, newLines);
	}

	public XMLOutputter(String indent, boolean newLines, String encoding)
			throws UnsupportedEncodingException {
		out = new XDOMOutputter(indent, newLines, encoding);
	}

	public void setIndent(String indent) {
		out.setIndent(indent);
	}

	public void setNewlines(boolean bool) {
		out.setBreakLines(bool);
	}

	/**
	 * Has no effect.
	 */
	public void setIndentLevel(int level) {

	}

	public void setEncoding(String enc) throws UnsupportedEncodingException {
		out.setEncoding(enc);
	}

	/**
	 * The field out is the wrapped outputter and the parameter of the same name is the target
	 * stream, which is why the field is reached through this.
	 */
	public void output(Document doc, OutputStream out) throws IOException {
		this.out.write(doc.unwrap(), out);
	}

	public void output(Document doc, Writer out) throws IOException {
		this.out.write(doc.unwrap(), out);
	}

	public void output(Element elem, Writer out) throws IOException {
		this.out.write(elem.unwrap(), out);
	}

	public void output(Element elem, OutputStream out) throws IOException {
		this.out.write(elem.unwrap(), out);
	}

	public String outputString(Document doc) throws IOException {
		return this.out.write(doc.unwrap());
	}

	public String outputString(Element elem) throws IOException {
		return this.out.write(elem.unwrap());
	}

}

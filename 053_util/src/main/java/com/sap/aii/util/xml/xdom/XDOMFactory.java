/*
 * Creates XDOM names, namespaces, attributes, elements and documents, and checks local names and
 * prefixes before building the implementation objects. Each factory holds a preset URI that the
 * shorter overloads use as their namespace, so newXElement("a") places the element in that URI.
 * The string overloads route through newXNamespace and newXName, where the checks live, and the
 * xml namespace is handed out as the shared constant.
 */
package com.sap.aii.util.xml.xdom;

import com.sap.aii.util.xml.xdom.impl.XAttributeImpl;
import com.sap.aii.util.xml.xdom.impl.XDocumentImpl;
import com.sap.aii.util.xml.xdom.impl.XElementImpl;
import com.sap.aii.util.xml.xdom.impl.XNameImpl;
import com.sap.aii.util.xml.xdom.impl.XNamespaceImpl;

public class XDOMFactory {

	public static final XNamespace NO_NAMESPACE = new XNamespaceImpl("", "");

	public static final XNamespace XML_NAMESPACE = new XNamespaceImpl("xml", "http://www.w3.org/XML/1998/namespace");

	private String presetURI;

	public XDOMFactory() {
		this("");
	}
	
	/**
	 * The URI is trimmed once here; a null argument fails at trim with a NullPointerException.
	 */
	public XDOMFactory(String presetURI) {
		this.presetURI = presetURI.trim();
	}

	public XName newXName(String localName) throws InvalidArgumentException {
		return newXName(localName, this.presetURI);
	}

	public XName newXName(String localName, String URI) throws InvalidArgumentException {
		return newXName(localName, newXNamespace(URI));
	}

	public XName newXName(String localName, XNamespace ns) throws InvalidArgumentException {
		if (!isLocalNameValid(localName)) {
			throw new InvalidArgumentException(InvalidArgumentException.createMsg_INVALID_LOCALNAME());
		}
		return new XNameImpl(localName, ns);
	}

	public XDocument newXDocument() {
		return new XDocumentImpl();
	}

	public XNamespace newXNamespace() {
		return newXNamespace(this.presetURI);
	}

	/**
	 * A null prefix means the namespace has no prefix; a null URI passes on to the two-argument
	 * method, which turns it into an empty string.
	 */
	public XNamespace newXNamespace(String URI) {

		if (XML_NAMESPACE.getURI().equals(URI)) {
			return XML_NAMESPACE;
		}
		XNamespace ns = null;
		ns = newXNamespace(null, URI);

		return ns;
	}

	public XNamespace newXNamespace(String prefix, String URI) throws InvalidArgumentException {

		if (null == URI) {
			URI = "";
		}
		// The xml prefix yields the shared constant whatever URI was passed.
		if (XML_NAMESPACE.getPrefix().equals(prefix)) {
			return XML_NAMESPACE;
		}
		if (!isPrefixValid(prefix)) {
			throw new InvalidArgumentException(InvalidArgumentException.createMsg_INVALID_PREFIX());
		}
		return new XNamespaceImpl(prefix, URI);
	}

	public XAttribute newXAttribute(XName name, String value) {
		return new XAttributeImpl(name, value);
	}

	public XAttribute newXAttribute(String localName, String value) throws InvalidArgumentException {
		if (!isLocalNameValid(localName)) {
			throw new InvalidArgumentException(InvalidArgumentException.createMsg_INVALID_LOCALNAME());
		}
		// This namespace is built directly with a null prefix, so the xml-URI check in
		// newXNamespace(String) is not applied.
		return newXAttribute(newXName(localName, newXNamespace(null, this.presetURI)), value);
	}

	public XElement newXElement(XName name) {
		return new XElementImpl(name);
	}

	public XElement newXElement(String localName, String URI) throws InvalidArgumentException {
		return newXElement(localName, newXNamespace(URI));
	}

	public XElement newXElement(String localName, XNamespace ns) throws InvalidArgumentException {
		return newXElement(newXName(localName, ns));
	}

	public XElement newXElement(String localName) throws InvalidArgumentException {
		return newXElement(localName, this.presetURI);
	}

	private static boolean isNCNameStart(char c) {
		return Character.isLetter(c) || c == '_';
	}

	private static boolean isNCNamePart(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '-';
	}

	/**
	 * A name passes only if it is non-empty, every character is a letter, digit, underscore, dot
	 * or hyphen, and the first character is a letter or underscore. For example, a-b.c and _x
	 * pass, while 1x and a:b fail.
	 */
	private static boolean isLocalNameValid(String s) {
		boolean ret = true;

		if (null == s || "".equals(s)) {
			ret = false;
		} else {
			for (int i = 0; i < s.length(); i++) {
				char ch = s.charAt(i);
				if (!isNCNamePart(ch) || (0 == i && !isNCNameStart(ch))) {
					ret = false;
					break;
				}
			}
		}

		return ret;
	}

	private static boolean isPrefixValid(String s) {
		// Null and empty both mean no prefix and are accepted; any other prefix must pass the
		// local-name rules.
		return null == s || "".equals(s) || isLocalNameValid(s);
	}
}

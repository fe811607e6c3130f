package com.sap.aii.util.xml.xdom;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.xdom.impl.XAttributeImpl;
import com.sap.aii.util.xml.xdom.impl.XDocumentImpl;
import com.sap.aii.util.xml.xdom.impl.XElementImpl;
import com.sap.aii.util.xml.xdom.impl.XNameImpl;
import com.sap.aii.util.xml.xdom.impl.XNamespaceImpl;

/**
 * XDOMFactory
 */
public class XDOMFactory {

	/**
	 * Logger
	 */
	private static final Logger log = Logger.getLogger(XDOMFactory.class
			.getName());

	/**
	 * no namespace with empty name (prefix empty, URI empty)
	 */
	public static final XNamespace NO_NAMESPACE = new XNamespaceImpl("", "");

	/**
	 * XML namespace with prefix "xml" and URI
	 * "http://www.w3.org/XML/1998/namespace"
	 */
	public static final XNamespace XML_NAMESPACE = new XNamespaceImpl("xml",
			"http://www.w3.org/XML/1998/namespace");

	/**
	 * preset namespace URI for the factory
	 */
	private String presetURI;

	/**
	 * XDOMFactory with empty namespace URI
	 */
	public XDOMFactory() {
		this("");
	}

	/**
	 * create a factory and set a namespace URI for newly created objects.
	 * 
	 * @param presetURI
	 */
	public XDOMFactory(String presetURI) {
		// A null URI throws NullPointerException on the trim below, so the preset URI is never
		// null.
		this.presetURI = presetURI;
		// trim end and beginning
		this.presetURI = presetURI.trim();
	}

	/**
	 * creates a name with the preset URI
	 * 
	 * @param localName
	 * @return XName
	 * @throws InvalidArgumentException
	 *             invalid local name
	 */
	public XName newXName(String localName) throws InvalidArgumentException {
		return newXName(localName, this.presetURI);
	}

	/**
	 * creates name and sets the namespace of name to the namespace reference
	 * associated with URI
	 * 
	 * @param localName
	 * @param URI
	 * @return XName
	 * @throws InvalidArgumentException
	 *             invalid local name
	 */
	public XName newXName(String localName, String URI)
			throws InvalidArgumentException {
		// A URI equal to the XML namespace URI resolves to the shared XML_NAMESPACE constant
		// instead of a new namespace.
		return newXName(localName, newXNamespace(URI));
	}

	/**
	 * creates a name with a defined namespace.
	 * 
	 * @param localName
	 * @param ns
	 * @return XName
	 * @throws com.sap.aii.util.xml.xdom.InvalidArgumentException
	 *             invalid local name
	 */
	public XName newXName(String localName, XNamespace ns)
			throws InvalidArgumentException {

		// Null or empty local names are rejected here, as are names with colons or a leading
		// digit, dot or dash.
		if (!isLocalNameValid(localName)) {
			log.log(Level.ERROR, "IBF.aiiutil.001533",
					"Invalid argument: local name: {0} :", (Throwable) null, localName);
			throw new InvalidArgumentException(InvalidArgumentException
					.createMsg_INVALID_LOCALNAME());
		}

		return (new XNameImpl(localName, ns));
	}

	/**
	 * Creates a document
	 * 
	 * @return XDocument
	 */
	public XDocument newXDocument() {
		return new XDocumentImpl();
	}

	/**
	 * creates a namespace with empty prefix and the preset URI
	 * 
	 * @return XNamespace
	 */
	public XNamespace newXNamespace() {
		return newXNamespace(this.presetURI);
	}

	/**
	 * creates a namespace with empty prefix and a given URI. If URI is null, it
	 * will be set to empty (no null URI)
	 * 
	 * @param URI
	 * @return XNamespace
	 */
	public XNamespace newXNamespace(String URI) {
		// The shared XML namespace instance is returned for its URI, so it keeps the "xml" prefix
		// rather than an empty one.
		if (XML_NAMESPACE.getURI().equals(URI)) {
			return XML_NAMESPACE;
		}
		XNamespace ns = null;
		// Passing a null prefix keeps the prefix empty, and a null URI is turned into "" by the
		// overload.
		ns = newXNamespace(null, URI);
		return ns;
	}

	/**
	 * creates an XNamespace with given prefix and URI. URI can be empty or
	 * null. prefix can be empty or null. (no null URI)
	 * 
	 * @param prefix
	 * @param URI
	 * @return XNamespace
	 * @throws InvalidArgumentException
	 *             If not valid prefix
	 */
	public XNamespace newXNamespace(String prefix, String URI)
			throws InvalidArgumentException {

		// URI is normalised to "", so created namespaces never carry a null URI.
		if (null == URI) {
			URI = "";
		}

		// Any "xml" prefix maps to the fixed XML namespace whatever URI is passed; the given URI
		// is then dropped.
		if (XML_NAMESPACE.getPrefix().equals(prefix)) {
			return XML_NAMESPACE;
		}

		// Null and empty prefixes pass; non-empty ones must follow the same rules as a local name.
		if (!isPrefixValid(prefix)) {
			log.log(Level.ERROR, "IBF.aiiutil.001534",
					"Invalid argument: prefix: {0} :", (Throwable) null, prefix);
			throw new InvalidArgumentException(InvalidArgumentException
					.createMsg_INVALID_PREFIX());
		}

		// always create new Namespace

		return new XNamespaceImpl(prefix, URI);
	}

	/**
	 * creates an attribute with a given value String. It is advised not to
	 * choose any other XName instance besides one created with
	 * newXName(String).
	 * 
	 * @param name
	 *            XName object.
	 * @param value
	 *            value String
	 * @return XAttribute
	 */
	public XAttribute newXAttribute(XName name, String value) {
		return (new XAttributeImpl(name, value));
	}

	/**
	 * creates an attribute with a given value String in the preset namespace
	 * 
	 * @param localName
	 * @param value
	 * @return XAttribute
	 * @throws InvalidArgumentException
	 *             invalid name
	 */
	public XAttribute newXAttribute(String localName, String value)
			throws InvalidArgumentException {

		if (!isLocalNameValid(localName)) {
			log.log(Level.ERROR, "IBF.aiiutil.001533",
					"Invalid argument: local name: {0} :", (Throwable) null, localName);
			throw new InvalidArgumentException(InvalidArgumentException
					.createMsg_INVALID_LOCALNAME());
		}

		// The local name is checked twice, here and in newXName; the attribute namespace uses the
		// preset URI with no prefix.
		return newXAttribute(newXName(localName, newXNamespace(null,
				this.presetURI)), value);
	}

	/**
	 * creates an element. It is advised not to choose any other XName instance
	 * besides one created with newXName(String).
	 * 
	 * @param name
	 *            XName
	 * @return XElement
	 */
	public XElement newXElement(XName name) {
		return (new XElementImpl(name));
	}

	/**
	 * creates an element with an indicated namespace dependent on the URI given
	 * as second parameter
	 * 
	 * @param localName
	 * @param URI
	 *            namespace URI
	 * @return XElement
	 * @throws InvalidArgumentException
	 *             invalid local name or prefix
	 */
	public XElement newXElement(String localName, String URI)
			throws InvalidArgumentException {
		// The resulting namespace has an empty prefix, or "xml" when the URI is the XML namespace
		// URI.
		return newXElement(localName, newXNamespace(URI));
	}

	/**
	 * creates an element with local name as given and any namespace given
	 * 
	 * @param localName
	 * @param ns
	 * @return XElement
	 * @throws InvalidArgumentException
	 *             invalid local name
	 */
	public XElement newXElement(String localName, XNamespace ns)
			throws InvalidArgumentException {
		return newXElement(
				newXName(localName, ns));
	}

	/**
	 * creates an element with local name and the preset namespace URI
	 * 
	 * @param localName
	 * @return XElement
	 * @throws InvalidArgumentException
	 *             invalid name
	 */
	public XElement newXElement(String localName)
			throws InvalidArgumentException {
		// Routes through the URI overload, so the preset URI is looked up for the XML namespace
		// too.
		return newXElement(localName, presetURI);
	}

	/**
	 * helper. Check whether c is valid as beginning character of a non colon
	 * name.
	 * 
	 * @param c
	 * @return boolean true if c is valid.
	 */
	private static boolean isNCNameStart(char c) {
		// a name must begin with a letter or underscore
		return (Character.isLetter(c) || c == '_');
	}

	/**
	 * helper. Check whether c is valid as character in the middle of a non
	 * colon name.
	 * 
	 * @param c
	 * @return boolean true if c is valid.
	 */
	private static boolean isNCNamePart(char c) {
		// a name can contain a letter, a digit, an underscore, a dot or a dash
		return (Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '-');
	}

	/**
	 * Check whether a String is a valid local name or not.
	 * 
	 * @param s
	 * @return boolean
	 */
	private static boolean isLocalNameValid(String s) {
		boolean ret = true;
	
		// Empty and null both count as invalid, so a name always has at least one character.
		if (null==s || "".equals(s)) {
			ret = false;
		} else {
			// check rest of the name
			for(int i=0; i<s.length(); i++) {
				char ch = s.charAt(i);
				// Every character must be a letter, digit, '_', '.' or '-'; for example "a-1.b"
				// passes, "1a" and "p:x" fail.
				if (!isNCNamePart(ch)) {
					ret = false; 
					break;
				} else {
					// check first character
					if(i==0) {
						// Only the first character has the stricter start rule, so "_x" passes
						// while "-x" fails.
						if (!isNCNameStart(ch)) {
							ret = false; 
							break;
						}
					}
				}

			}
		}
		
		return ret;	
	}

	/**
	 * Check whether a String is a valid prefix or not. Prefix can be empty.
	 * 
	 * @param s
	 * @return boolean
	 */
	private static boolean isPrefixValid(String s) {
		// Empty prefixes are allowed because they stand for the default namespace.
		return (null == s || "".equals(s) || isLocalNameValid(s));
	}

}

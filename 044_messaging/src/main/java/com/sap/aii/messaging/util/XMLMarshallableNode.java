package com.sap.aii.messaging.util;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * Element node that keeps its attributes and an ordered content list of child XMLMarshallable
 * objects and plain character data.
 */
public class XMLMarshallableNode extends XMLMarshallableObject {
    private XMLAttributeSetImpl attributes = new XMLAttributeSetImpl();
    private Vector content = new Vector();

    /**
     * Returned by the content name getters for entries that are character data rather than
     * elements.
     */
    static private final String NO_VALUE_STRING = "";

    /**
     * Namespace URI, local name and prefix stay null until unmarshal sets them from the scanner,
     * so marshal needs them set first.
     */
    public XMLMarshallableNode() {
	this(null, null, null);
    }

    public XMLMarshallableNode(String nsuri, String lcname,
			       String defaultPrefix) {
	super(nsuri, lcname, defaultPrefix);
    }

    public String getAttrNSURI(int index) {
	return attributes.getNSURI(index);
    }

    public String getAttrLCName(int index) {
	return attributes.getLCName(index);
    }

    public String getAttrQName(int index) {
	return attributes.getQName(index);
    }

    public String getAttrValue(int index) {
	return attributes.getValue(index);
    }

    public String getAttrValue(String qname) {
	return attributes.getValue(qname);
    }

    public String getAttrValue(String nsuri, String lcname) {
	return attributes.getValue(nsuri, lcname);
    }

    public int getAttrSize() {
	return attributes.size();
    }

    public void addAttr(String nsuri, String lcname, String qname,
			String value) {
	attributes.add(nsuri, lcname, qname, value);
    }

    public void deleteAttr(int index) {
	attributes.delete(index);
    }

    public void deleteAttr(String nsuri, String lcname) {
	attributes.delete(nsuri, lcname);
    }

    public void deleteAttr(String qname) {
	attributes.delete(qname);
    }

    public void clearAttrs() {
	attributes.clear();
    }

    /**
     * Character data entries have no namespace, so they answer with an empty string; an
     * out-of-range index throws from the Vector.
     */
    public String getContentNSURI(int index) {
	Object o = content.elementAt(index);
	return (o instanceof XMLMarshallable) ?
	    ((XMLMarshallable) o).getNamespaceURI() :
	    NO_VALUE_STRING;
    }

    /**
     * Same rule as getContentNSURI: text entries report an empty local name.
     */
    public String getContentLCName(int index) {
	Object o = content.elementAt(index);
	return (o instanceof XMLMarshallable) ?
	    ((XMLMarshallable) o).getLocalName() :
	    NO_VALUE_STRING;
    }

    public Object getContentNode(int index) {
	Object o = content.elementAt(index);

	return o;
    }

    public int getContentSize() {
	return content.size();
    }

    /* o can be an XMLMarshallable object or any other object:
     * objects that are not XMLMarshallable are written as
     * character data using their toString() value.
     */
    public void addContent(Object o) {
	content.addElement(o);
    }

    /* o can be an XMLMarshallable object or any other object:
     * objects that are not XMLMarshallable are written as
     * character data using their toString() value.
     */
    public void insertContent(Object o, int index) {
	content.insertElementAt(o, index);
    }

    public void deleteContent(int index) {
	content.removeElementAt(index);
    }

    public void clearContent() {
	content.clear();
    }

    /**
     * Copies every scanned attribute in scanner order, so attribute indexes here match the
     * scanner's indexes.
     */
    protected void readAttributes(XMLScanner scanner) throws XMLScanException {
	XMLScanner.AttributeSet attrs = scanner.getAttributes();

	for (int ai = 0; ai < attrs.size(); ai++) {
	    String ansuri = attrs.getNSURI(ai);
	    String alcname = attrs.getLCName(ai);
	    String aqname = attrs.getQName(ai);
	    String avalue = attrs.getValue(ai);

	    attributes.add(ansuri, alcname, aqname, avalue);
	}
    }

    /**
     * Writes attributes in stored order, except namespace declarations the writer already has in
     * scope with the same URI.
     */
    protected void writeAttributes(XMLWriter writer) throws IOException {
	int asize = attributes.size();

	for (int ai = 0; ai < asize; ai++) {
	    String aqname = attributes.getQName(ai);
	    String avalue = attributes.getValue(ai);

	    // A qname of "xmlns" or "xmlns:p" is a namespace declaration rather than a plain
	    // attribute.
	    if (aqname.startsWith(XMLMarshallableObject.XMLNS_PREFIX)) {
		int cpos = aqname.indexOf(':');

		// With no colon the declared prefix is the empty default prefix: "xmlns" has length 5, so
		// cpos becomes 4 and substring(5) is "".
		if (cpos < 0) {
		    cpos = aqname.length() - 1;
		}

		String nsprefix = aqname.substring(cpos + 1);
		String nsuri = writer.mapNamespacePrefixToURI(nsprefix);

		if (nsuri != null && nsuri.equals(avalue)) {
		    // nsuri is already established as a namespace mapping
		    // for nsprefix: don't declare it again
		    continue;
		}
	    }

	    writer.attribute(aqname, avalue);
	}
    }

    /**
     * Reads children until the end tag of this element; each child element unmarshals itself and
     * consumes its own end tag, so only our end tag is seen here.
     */
    protected void readContent(XMLScanner scanner) throws XMLScanException {
	int depth = 1; // stops at the enclosing element's end tag

	while (depth > 0) {
	    int state = scanner.state();

	    switch (state) {
	    case XMLScanner.STATE_START_ELEMENT:

		String ensuri = scanner.getNSURI();
		String elcname = scanner.getLCName();
		// The factory must map every child's namespace and local name to a class with a
		// no-argument constructor, or unmarshalling fails.
		Class ec = XMLMarshallableFactory.getInstance().lookup(
							   ensuri, elcname);

		try {
		    XMLMarshallable e = (XMLMarshallable) ec.newInstance();

		    e.unmarshal(scanner);
		    content.addElement(e);
		} catch (Exception e) {
		    throw new XMLScanException("Error occured during " +
					       "parsing element " + ensuri +
					       "^" + elcname + " using class " +
					       ec + " --- " + e.toString() +
					       "; ");
		}

		break;

	    case XMLScanner.STATE_CHARACTERS:

		String tvalue = scanner.getValue();

		content.addElement(tvalue);
		scanner.next();
		break;

	    case XMLScanner.STATE_END_ELEMENT:
		// The end tag is left unconsumed so the caller's takeEndElement can check it.
		--depth;
		break;

	    // Any other scanner state, such as termination before the end tag, is an error.
	    default:
		throw new XMLScanException("scanner in unexpected state: " +
					   state);
	    }
	}
    }

    protected void writeContent(XMLWriter writer) throws IOException {
	int csize = content.size();

	for (int i = 0; i < csize; i++) {
	    Object o = content.elementAt(i);

	    if (o instanceof XMLMarshallable) {
		XMLMarshallable obj = (XMLMarshallable) o;

		obj.marshal(writer);
	    } else {
		// Non-XMLMarshallable content is written as character data from toString(); a null entry
		// throws here.
		writer.characters(o.toString());
	    }
	}
    }

    // unmarshal this node object from the current element in
    // the stream (based on the current token).
    // Note: the XMLMarshallableFactory is consulted to resolve objects in
    // the content of the element. The FACTORY MUST BE INITIALIZED
    // CORRECTLY for this method to work correctly in the above scenario
    public void unmarshal(XMLScanner scanner)
	throws XMLScanException {
	// The node takes its name from the current start tag, so the start-tag check in the superclass
	// always matches.
	setNamespaceURI(scanner.getNSURI());
	setLocalName(scanner.getLCName());

	String qname = scanner.getQName();
	int cpos = qname.indexOf(':');

	// With no colon the element is unprefixed and marshal will declare the namespace as the
	// default namespace when needed.
	if (cpos < 0) {
	    // no prefix requested with qname
	    setDefaultPrefix("");
	} else {
	    // capture prefix
	    setDefaultPrefix(qname.substring(0, cpos));
	}

	super.unmarshal(scanner);
    }

    private static class NodeAttribute implements Serializable {
	private String nsuri;
	private String lcname;
	private String qname;
	private String value;

	NodeAttribute(String nsuri, String lcname, String qname,
		      String value) {
	    this.nsuri = nsuri;
	    this.lcname = lcname;
	    this.qname = qname;
	    this.value = value;
	}

	String getNSURI() {
	    return nsuri;
	}

	String getLCName() {
	    return lcname;
	}

	String getQName() {
	    return qname;
	}

	String getValue() {
	    return value;
	}
    }
}

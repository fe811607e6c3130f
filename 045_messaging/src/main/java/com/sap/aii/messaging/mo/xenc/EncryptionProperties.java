/*
 * Maps an xenc:EncryptionProperties element, made of an optional Id attribute and a list of
 * EncryptionProperty children in the xenc namespace. Reading requires at least one such child and
 * appends each one to the Vector. Writing emits the Vector's contents in order, and Id only when
 * it is set.
 */
package com.sap.aii.messaging.mo.xenc;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * Additional information items concerning the generation of the EncryptedData
 * can be placed in an EncryptionProperty element.
 */
public class EncryptionProperties extends XMLMarshallableObject {
	public static final String NSURI  = "http://www.w3.org/2001/04/xmlenc#";
	public static final String LCNAME = "EncryptionProperties";
	public static final String PREFIX = "xenc";

	private String aId;
	/**
	 * readContent demands at least one entry, but writeContent writes whatever is here, including
	 * an empty list. An empty list therefore gives output that readContent rejects.
	 */
	private Vector eEncryptionPropertys = new Vector();	// +
public EncryptionProperties() {
	this(NSURI, LCNAME, PREFIX);
}
public EncryptionProperties(String nsuri, String lcname, String defaultPrefix) {
	super(nsuri, lcname, defaultPrefix);
}
protected void readContent(XMLScanner scanner) throws XMLScanException {
	// Empty content, or a first child other than EncryptionProperty, throws. After the run of
	// EncryptionProperty children, any other element is left unread for the caller.
	if (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "EncryptionProperty")) {
		boolean encryptionPropertyCheck = true;
		while (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "EncryptionProperty")) {
			encryptionPropertyCheck = false;
			EncryptionProperty eEncryptionProperty = new EncryptionProperty("http://www.w3.org/2001/04/xmlenc#", "EncryptionProperty", "xenc");
			eEncryptionProperty.unmarshal(scanner);
			eEncryptionPropertys.addElement(eEncryptionProperty);
		}
		if (encryptionPropertyCheck) {
			throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
		}
	} else {
		throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
	}
}
protected void writeContent(XMLWriter writer) throws IOException {
	for (int i = 0; i < eEncryptionPropertys.size(); i++) {
		EncryptionProperty eEncryptionProperty = (EncryptionProperty) eEncryptionPropertys.elementAt(i);
		eEncryptionProperty.marshal(writer);
	}
}
protected void readAttributes(XMLScanner scanner) throws XMLScanException {
	XMLScanner.AttributeSet attrs = scanner.getAttributes();
	for (int ai = 0; ai < attrs.size(); ai++) {
		String ansuri = attrs.getNSURI(ai);
		String alcname = attrs.getLCName(ai);
		String avalue = attrs.getValue(ai);
		// Other attributes, and an Id in any namespace, are ignored; when Id is absent the field
		// keeps its earlier value.
		if (ansuri.equals("") && alcname.equals("Id")) {
			aId = avalue;
		}
	}
}
protected void writeAttributes(XMLWriter writer) throws IOException {
	if (aId != null) {
		writer.attribute("Id", aId);
	}
}
public Vector getEncryptionPropertys() {
	return eEncryptionPropertys;
}
/**
 * Stores the Vector itself. It must be non-null and hold only EncryptionProperty objects, because
 * writeContent casts each one.
 */
public void setEncryptionPropertys(Vector eEncryptionPropertys) {
	this.eEncryptionPropertys = eEncryptionPropertys;
}
public String getId() {
	return aId;
}
public void setId(String aId) {
	this.aId = aId;
}
}

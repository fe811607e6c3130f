/*
 * Maps an xenc:EncryptionMethod element: the Algorithm attribute and any number of KeySize
 * children, kept as KeySize objects in a Vector. Algorithm is optional when read but required when
 * written, so an element read without it cannot be written back until setAlgorithm is called.
 */
package com.sap.aii.messaging.mo.xenc;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * The EncryptionMethod identifies the encryption method.
 */
public class EncryptionMethod extends XMLMarshallableObject {
	public static final String NSURI  = "http://www.w3.org/2001/04/xmlenc#";
	public static final String LCNAME = "EncryptionMethod";
	public static final String PREFIX = "xenc";

	private String aAlgorithm;
	private Vector eKeySizes = new Vector();
public EncryptionMethod() {
	this(NSURI, LCNAME, PREFIX);
}
public EncryptionMethod(String nsuri, String lcname, String defaultPrefix) {
	super(nsuri, lcname, defaultPrefix);
}
/**
 * KeySize children are optional and each one read is appended to the list. Reading stops at the
 * first other element and leaves it unread without error.
 */
protected void readContent(XMLScanner scanner) throws XMLScanException {
	if (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "KeySize")) {
		while (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "KeySize")) {
			KeySize eKeySize = new KeySize("http://www.w3.org/2001/04/xmlenc#", "KeySize", "xenc");
			eKeySize.unmarshal(scanner);
			eKeySizes.addElement(eKeySize);
		}
	}
}
protected void writeContent(XMLWriter writer) throws IOException {
	// A null list, which setKeySizes allows, writes no children.
	if (eKeySizes != null) {
		for (int i = 0; i < eKeySizes.size(); i++) {
			KeySize eKeySize = (KeySize) eKeySizes.elementAt(i);
			eKeySize.marshal(writer);
		}
	}
}
protected void readAttributes(XMLScanner scanner) throws XMLScanException {
	XMLScanner.AttributeSet attrs = scanner.getAttributes();
	for (int ai = 0; ai < attrs.size(); ai++) {
		String ansuri = attrs.getNSURI(ai);
		String alcname = attrs.getLCName(ai);
		String avalue = attrs.getValue(ai);
		// Only the unqualified Algorithm attribute is taken. Without it the field keeps its
		// earlier value, null for a new object.
		if (ansuri.equals("") && alcname.equals("Algorithm")) {
			aAlgorithm = avalue;
		}
	}
}
protected void writeAttributes(XMLWriter writer) throws IOException {
	if (aAlgorithm == null) {
		throw new IOException("The Algorithm attribute is NULL!");
	}
	writer.attribute("Algorithm", aAlgorithm);
}
public Vector getKeySizes() {
	return eKeySizes;
}
public void setKeySizes(Vector eKeySizes) {
	this.eKeySizes = eKeySizes;
}
public String getAlgorithm() {
	return aAlgorithm;
}
public void setAlgorithm(String aAlgorithm) {
	this.aAlgorithm = aAlgorithm;
}
}

package com.sap.aii.messaging.mo.xenc;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * A ReferenceList element MAY be used to store pointers from a key value (or some
 * other document-level identity) to data and/or keys encrypted using that key.
 */
public class ReferenceList extends XMLMarshallableObject {
	public static final String NSURI  = "http://www.w3.org/2001/04/xmlenc#";
	public static final String LCNAME = "ReferenceList";
	public static final String PREFIX = "xenc";

	/**
	 * Every DataReference and every KeyReference child, each kind in the order read.
	 */
	private Vector eDataReferences = new Vector();
	private Vector eKeyReferences = new Vector();
public ReferenceList() {
	this(NSURI, LCNAME, PREFIX);
}
public ReferenceList(String nsuri, String lcname, String defaultPrefix) {
	super(nsuri, lcname, defaultPrefix);
}
/**
 * Requires at least one DataReference or KeyReference child in any order. Empty content throws
 * through referenceListCheck. Reading stops at the first other element without error.
 */
protected void readContent(XMLScanner scanner) throws XMLScanException {
	boolean referenceListCheck = true;
	while (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "DataReference") ||
			scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "KeyReference")) {
		referenceListCheck = false;
		if (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "DataReference")) {
			if (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "DataReference")) {
				DataReference eDataReference = new DataReference("http://www.w3.org/2001/04/xmlenc#", "DataReference", "xenc");
				eDataReference.unmarshal(scanner);
				eDataReferences.addElement(eDataReference);
			} else {
				throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
			}
		} else if (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "KeyReference")) {
			if (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "KeyReference")) {
				KeyReference eKeyReference = new KeyReference("http://www.w3.org/2001/04/xmlenc#", "KeyReference", "xenc");
				eKeyReference.unmarshal(scanner);
				eKeyReferences.addElement(eKeyReference);
			} else {
				throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
			}
		}
	}
	if (referenceListCheck) {
		throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
	}
}
/**
 * Writes every DataReference before every KeyReference whatever the input order, and writes
 * nothing when there are none. readContent would not accept that empty output.
 */
protected void writeContent(XMLWriter writer) throws IOException {
	for (int i = 0; i < eDataReferences.size(); i++) {
		((DataReference) eDataReferences.elementAt(i)).marshal(writer);
	}
	for (int i = 0; i < eKeyReferences.size(); i++) {
		((KeyReference) eKeyReferences.elementAt(i)).marshal(writer);
	}
}
/** Returns the last DataReference read or set, or null if there is none. */
public DataReference getDataReference() {
	return eDataReferences.isEmpty() ? null : (DataReference) eDataReferences.lastElement();
}
/** Replaces the DataReferences with the given one; null leaves none. */
public void setDataReference(DataReference eDataReference) {
	eDataReferences.clear();
	if (eDataReference != null) {
		eDataReferences.addElement(eDataReference);
	}
}
/** Returns the last KeyReference read or set, or null if there is none. */
public KeyReference getKeyReference() {
	return eKeyReferences.isEmpty() ? null : (KeyReference) eKeyReferences.lastElement();
}
/** Replaces the KeyReferences with the given one; null leaves none. */
public void setKeyReference(KeyReference eKeyReference) {
	eKeyReferences.clear();
	if (eKeyReference != null) {
		eKeyReferences.addElement(eKeyReference);
	}
}
}

package com.sap.aii.messaging.mo.xenc;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**
 * A ReferenceList element MAY be used to store pointers from a key value (or some
 * other document-level identity) to data and/or keys encrypted using that key.
 */
public class ReferenceList extends XMLMarshallableObject {
	public static final String NSURI  = "http://www.w3.org/2001/04/xmlenc#";
	public static final String LCNAME = "ReferenceList";
	public static final String PREFIX = "xenc";

	/**
	 * Only one reference of each kind is held. When several DataReference or KeyReference children
	 * appear, each later one replaces the earlier, so only the last of each survives.
	 */
	private DataReference eDataReference;
	private KeyReference eKeyReference;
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
				eDataReference = new DataReference("http://www.w3.org/2001/04/xmlenc#", "DataReference", "xenc");
				eDataReference.unmarshal(scanner);
			} else {
				throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
			}
		} else if (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "KeyReference")) {
			if (scanner.atStartElement("http://www.w3.org/2001/04/xmlenc#", "KeyReference")) {
				eKeyReference = new KeyReference("http://www.w3.org/2001/04/xmlenc#", "KeyReference", "xenc");
				eKeyReference.unmarshal(scanner);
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
 * Writes DataReference before KeyReference whatever the input order, and writes nothing when both
 * are null. readContent would not accept that empty output.
 */
protected void writeContent(XMLWriter writer) throws IOException {
	if (eDataReference != null) {
		eDataReference.marshal(writer);
	}
	if (eKeyReference != null) {
		eKeyReference.marshal(writer);
	}
}
public DataReference getDataReference() {
	return eDataReference;
}
public void setDataReference(DataReference eDataReference) {
	this.eDataReference = eDataReference;
}
public KeyReference getKeyReference() {
	return eKeyReference;
}
public void setKeyReference(KeyReference eKeyReference) {
	this.eKeyReference = eKeyReference;
}
}

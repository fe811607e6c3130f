/*
 * Maps an xenc:Transforms element whose children are Transform elements from the XML signature
 * namespace, held as ds-prefixed TransformType objects. Reading appends each child in order and
 * writing emits them in that order. The class defines no attribute handling of its own.
 */
package com.sap.aii.messaging.mo.xenc;

import com.sap.aii.messaging.mo.dsig.TransformType;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * Holds the ds:Transform elements of an xenc:Transforms element.
 */
public class Transforms extends XMLMarshallableObject {
	public static final String NSURI  = "http://www.w3.org/2001/04/xmlenc#";
	public static final String LCNAME = "Transforms";
	public static final String PREFIX = "xenc";

	/**
	 * readContent needs at least one Transform, but writeContent emits the list as it is, even
	 * when empty.
	 */
	private Vector eTransforms = new Vector();	// +
public Transforms() {
	this(NSURI, LCNAME, PREFIX);
}
public Transforms(String nsuri, String lcname, String defaultPrefix) {
	super(nsuri, lcname, defaultPrefix);
}
protected void readContent(XMLScanner scanner) throws XMLScanException {
	// A first child that is not ds:Transform, or no child at all, throws. Reading stops at the
	// first element after the Transforms and leaves it unread.
	if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Transform")) {
		boolean transformCheck = true;
		while (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Transform")) {
			transformCheck = false;
			TransformType eTransform = new TransformType("http://www.w3.org/2000/09/xmldsig#", "Transform", "ds");
			eTransform.unmarshal(scanner);
			eTransforms.addElement(eTransform);
		}
		if (transformCheck) {
			throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
		}
	} else {
		throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
	}
}
protected void writeContent(XMLWriter writer) throws IOException {
	for (int i = 0; i < eTransforms.size(); i++) {
		TransformType eTransform = (TransformType) eTransforms.elementAt(i);
		eTransform.marshal(writer);
	}
}
public Vector getTransforms() {
	return eTransforms;
}
/**
 * Stores the Vector itself. It must be non-null and hold only TransformType objects, because
 * writeContent casts each one.
 */
public void setTransforms(Vector eTransforms) {
	this.eTransforms = eTransforms;
}
}

/*
 * Maps the xmldsig Transforms element. readContent collects one or more Transform children into a
 * Vector, and writeContent marshals them back in the same order.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * <p>
 * Java representation of the XML complex type "Transforms".
 * </p>
 */
public class TransformsType extends XMLMarshallableObject {
	/**
	 * Must hold only TransformType objects, because writeContent casts each element.
	 */
	private Vector eTransforms;

	public TransformsType(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
		eTransforms = new Vector();
	}

	/**
	 * A Transforms element that starts with any other child throws an XMLScanException naming that
	 * child. Reading stops at the first sibling that is not a Transform.
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException {
		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#",
				"Transform")) {
			boolean noTransform = true;
			while (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#",
					"Transform")) {
				noTransform = false;
                // Uses default prefix "ds", whereas SignedInfoType gives its children an empty
                // default prefix.
                TransformType eTransform = new TransformType(
						"http://www.w3.org/2000/09/xmldsig#", "Transform",
						"ds");
				eTransform.unmarshal(scanner);
				eTransforms.addElement(eTransform);
			}
			if (noTransform)
				throw new XMLScanException("Unexpected element: {"
						+ scanner.getNSURI() + "}" + scanner.getLCName());
		} else
			throw new XMLScanException("Unexpected element: {"
					+ scanner.getNSURI() + "}" + scanner.getLCName());
	}

	protected void writeContent(XMLWriter writer) throws IOException {
		for (int i = 0; i < eTransforms.size(); i++) {
            TransformType eTransform = (TransformType) eTransforms.elementAt(i);
			eTransform.marshal(writer);
		}
	}

	/**
	 * Getter method for elements Transform.
	 */
	public Vector getTransforms() {
		return eTransforms;
	}

	/**
	 * Setter method for elements Transform.
	 */
	public void setTransforms(Vector eTransforms) {
		this.eTransforms = eTransforms;
	}

}

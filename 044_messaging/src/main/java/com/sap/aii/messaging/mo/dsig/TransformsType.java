/*
 * Reads and writes a Transforms element, which holds a list of Transform children. Reading
 * requires at least one Transform and creates each one with the default prefix ds. Writing
 * marshals the stored transforms in list order.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class TransformsType extends XMLMarshallableObject
{
	private Vector eTransforms = new Vector();

	public TransformsType(String nsuri, String lcname, String defaultPrefix)
	{
		super(nsuri, lcname, defaultPrefix);
	}

	/**
	 * The outer check rejects an empty Transforms element. Inside the loop, the first flag lets
	 * reading stop at the first element that is not a Transform, once at least one has been read.
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException
	{
		if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Transform")) {
			boolean first = true;
			while (true) {
				if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Transform")) {
					first = false;
					TransformType eTransform = new TransformType("http://www.w3.org/2000/09/xmldsig#", "Transform", "ds");
					eTransform.unmarshal(scanner);
					eTransforms.addElement(eTransform);
				}
				else if (!first) break;
				else throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
			}
		}
		else throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
	}

	protected void writeContent(XMLWriter writer) throws IOException
	{
		for (int i = 0; i < eTransforms.size(); i++) {
			TransformType eTransform = (TransformType)eTransforms.elementAt(i);
			eTransform.marshal(writer);
		}
	}

	/**
	 * Returns the live vector; writeContent casts each entry to TransformType.
	 */
	public Vector getTransforms()
	{
		return eTransforms;
	}

	public void setTransforms(Vector eTransforms)
	{
		this.eTransforms = eTransforms;
	}
}

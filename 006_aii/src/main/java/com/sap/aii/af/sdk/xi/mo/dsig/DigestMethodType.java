/*
 * Maps a digest-method element. The unqualified Algorithm attribute becomes a string, and every
 * child element, whatever its name or namespace, is kept as a generic node and written back in the
 * order it was read. Reading and writing go through the base class's attribute and content hooks.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.util.XMLMarshallable;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableNode;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * MO class for the {http://www.w3.org/2000/09/xmldsig#}DigestMethodType complex type.
 */
public class DigestMethodType extends XMLMarshallableObject {
	private String aAlgorithm;
	
	private Vector sequence = new Vector();

	/** Constructs an MO instance. */
	public DigestMethodType(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}

	/**
	 * Only an attribute named Algorithm in no namespace is kept; other attributes are dropped, and
	 * the field stays null when it is absent.
	 */
	protected void readAttributes(XMLScanner scanner) throws XMLScanException {
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai=0; ai<attrs.size(); ai++) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			if (ansuri.equals("") && alcname.equals("Algorithm")) aAlgorithm = avalue;
		}
	}
	
	protected void writeAttributes(XMLWriter writer) throws IOException {
		writer.attribute("Algorithm", aAlgorithm);
	}
	
	protected void readContent(XMLScanner scanner) throws XMLScanException {
		// Loops until the parent's end element. Progress comes only from each child's unmarshal,
		// and each node is appended, so repeated children keep their order.
		for (;;) {
			if (scanner.atEndElement()) return;
			String uri = scanner.getNSURI();
			XMLMarshallable any = new XMLMarshallableNode(uri, scanner.getLCName(), scanner.mapNamespaceURIToPrefix(uri));  // maybe null prefix
			any.unmarshal(scanner);
			sequence.add(any);
		}
	}
	
	protected void writeContent(XMLWriter writer) throws IOException {
		if (sequence != null) {
			for (Iterator elIter = sequence.iterator(); elIter.hasNext(); ) {
				XMLMarshallableNode marshallableNode = (XMLMarshallableNode) (elIter.next());
				marshallableNode.marshal(writer);
			}
		}
	}
	
	public String getAlgorithm() { return aAlgorithm; }
	public void setAlgorithm(String aAlgorithm) { this.aAlgorithm = aAlgorithm; }
	
}

/*
 * Binds a canonicalization-method element to Java objects. The Algorithm attribute becomes a
 * string, an exclusive-c14n InclusiveNamespaces child becomes a typed object, and every other
 * child is kept as a generic node in document order. The base class drives reading and writing
 * through the readAttributes/readContent and writeAttributes/writeContent hooks, which share the
 * three fields below.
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
 * MO class for the {http://www.w3.org/2000/09/xmldsig#}CanonicalizationMethodType complex type.
 */
public class CanonicalizationMethodType extends XMLMarshallableObject {
	private String aAlgorithm;
	
	/**
	 * Holds the last InclusiveNamespaces child read, or null when none was present or set.
	 */
	private InclusiveNamespaces eInclusiveNamespaces = null;
	private Vector sequence = new Vector();

	/** Constructs an MO instance. */
	public CanonicalizationMethodType(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}

	/**
	 * Only an unqualified attribute named Algorithm is kept. Namespaced attributes and other names
	 * are ignored, so the field stays null if the attribute is absent.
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
		for (;;) {
			if (scanner.atEndElement()) return;
			if (scanner.atStartElement("http://www.w3.org/2001/10/xml-exc-c14n#", "InclusiveNamespaces")) {  // optional choice element
				// Built in a local and stored only after unmarshal returns, so a failed parse
				// leaves the field unchanged; a second such child replaces the first.
				InclusiveNamespaces eInclusiveNamespaces = new InclusiveNamespaces("http://www.w3.org/2001/10/xml-exc-c14n#", "InclusiveNamespaces", "ec");
				eInclusiveNamespaces.unmarshal(scanner);
				this.eInclusiveNamespaces = eInclusiveNamespaces;
				continue;
			}
			// Any other child is read as an untyped node. The loop moves forward only through each
			// child's unmarshal and stops at the parent's end element.
			String uri = scanner.getNSURI();
			XMLMarshallable any = new XMLMarshallableNode(uri, scanner.getLCName(), scanner.mapNamespaceURIToPrefix(uri));  // maybe null prefix
			any.unmarshal(scanner);
			sequence.add(any);
		}
	}
	
	protected void writeContent(XMLWriter writer) throws IOException {
		if (eInclusiveNamespaces != null) {
			eInclusiveNamespaces.marshal(writer);
		} else if (sequence != null) {
			for (Iterator elIter = sequence.iterator(); elIter.hasNext(); ) {
				XMLMarshallableNode marshallableNode = (XMLMarshallableNode) (elIter.next());
				marshallableNode.marshal(writer);
			}
		}
	}
	
	public String getAlgorithm() { return aAlgorithm; }
	public void setAlgorithm(String aAlgorithm) { this.aAlgorithm = aAlgorithm; }
	
	public InclusiveNamespaces getInclusiveNamespaces() { return eInclusiveNamespaces; }
	public void setInclusiveNamespaces(InclusiveNamespaces eInclusiveNamespaces) { this.eInclusiveNamespaces = eInclusiveNamespaces; }
}

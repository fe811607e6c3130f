/*
 * Maps an XML-DSig SignatureMethod element: an Algorithm attribute, an optional HMACOutputLength
 * child, and any other children, which are captured as generic nodes. readContent loops until the
 * element's end, storing HMACOutputLength in its field and every other child in the sequence
 * Vector. writeContent writes HMACOutputLength if it is set and only otherwise the captured
 * generic children.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.util.XMLMarshallable;
import com.sap.aii.messaging.util.XMLMarshallableNode;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

// "SignatureMethodType"
public class SignatureMethodType extends XMLMarshallableObject {

	private String		aAlgorithm;
	private HMACOutputLengthType		eHMACOutputLength;

	/**
	 * Generic children in document order; filled only by readContent, with no accessor.
	 */
	private Vector sequence;

	public SignatureMethodType(String NSURI, String LCNAME, String PREFIX) {
		super(NSURI, LCNAME, PREFIX);
		sequence = new Vector();
	}

	protected void readAttributes(XMLScanner scanner) throws XMLScanException {
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai=0; ai<attrs.size(); ai++) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			if ( ansuri.equals("") && alcname.equals("Algorithm") )
				aAlgorithm = avalue;
		}
	}

	protected void writeAttributes(XMLWriter writer) throws IOException {
		// Algorithm is written without a null check, so it needs a value before writing.
		writer.attribute("Algorithm", aAlgorithm);
	}

	protected void readContent(XMLScanner scanner) throws XMLScanException {

		// Each pass has to consume one whole child through unmarshal, since that is what brings
		// the scanner to the end tag that stops the loop.
		while ( ! scanner.atEndElement() ) {
			// "HMACOutputLength"
			if ( scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","HMACOutputLength") ) {
				eHMACOutputLength = new HMACOutputLengthType("http://www.w3.org/2000/09/xmldsig#","HMACOutputLength", "");
				eHMACOutputLength.unmarshal(scanner);
				// Skips the generic branch so this child is not stored twice.
				continue;
			}

			// ##other
			String uri = scanner.getNSURI();
			// The node is built from the current element's namespace, its local name and the
			// prefix the scanner maps to that namespace.
			XMLMarshallable any = new XMLMarshallableNode(uri, scanner.getLCName(), scanner.mapNamespaceURIToPrefix(uri));
			any.unmarshal(scanner);
			sequence.add(any);
		}
	}

	protected void writeContent(XMLWriter writer) throws IOException {

		// <HMACOutputLength>
		if ( eHMACOutputLength != null ) {
			// The two branches exclude each other: a read that found HMACOutputLength and one
			// foreign element writes back only HMACOutputLength.
			eHMACOutputLength.marshal(writer);
		}

		// <ANY>
		else if ( sequence != null ) {
			for ( Iterator elIter = sequence.iterator(); elIter.hasNext(); )
				((XMLMarshallableNode)elIter.next()).marshal(writer);
		}
	}

	public String getAlgorithm() { 
		return aAlgorithm; 
	}

	public void setAlgorithm(String aAlgorithm) { 
		this.aAlgorithm = aAlgorithm; 
	}

	public HMACOutputLengthType getHMACOutputLength() {
		return eHMACOutputLength;
	}

	public void setHMACOutputLength(HMACOutputLengthType eHMACOutputLength) {
		this.eHMACOutputLength = eHMACOutputLength;
	}

}

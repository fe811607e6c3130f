/*
 * Maps an XML-DSig SPKIData element as a list of one or more SPKISexp children whose text is kept
 * as Strings in a Vector. readContent appends each child's text in document order; writeContent
 * writes one SPKISexp per entry in list order. The Vector is created in the constructor and handed
 * out by the getter, so callers can add entries to it directly.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

// "SPKIDataType"
public class SPKIDataType extends XMLMarshallableObject {

	/**
	 * Expected to hold String entries only, since writeContent casts each entry to String.
	 */
	private Vector		eSPKISexps;

	public SPKIDataType(String NSURI, String LCNAME, String PREFIX) {
		super(NSURI, LCNAME, PREFIX);
		eSPKISexps = new Vector();
	}

	protected void readContent(XMLScanner scanner) throws XMLScanException {

		// "SPKISexp"
		if ( scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","SPKISexp") ) {
			// "SPKISexp"
			boolean first = true;
			// Example: no SPKISexp at all throws on the first pass; three in a row are stored and
			// the loop breaks at the first other node.
			for ( ; ; ) {
				if ( ! scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","SPKISexp") ) {
					if ( first )
						throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
					else
						break;
				}
				first = false;
				// Each element's text is stored before it is consumed.
				scanner.next();
				eSPKISexps.addElement(scanner.getValue());
				scanner.takeCharacters();
				// The text must be followed by the closing SPKISexp tag; nested content is
				// rejected.
				if ( ! scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#","SPKISexp") )
					throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}SPKISexp");
			}
		} else
			throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
	}

	/**
	 * Writes one unprefixed SPKISexp per list entry with the entry's text.
	 */
	protected void writeContent(XMLWriter writer) throws IOException {

		// <SPKISexp>
		for (int i=0; i<eSPKISexps.size(); i++) {
			// <SPKISexp>
			writer.startElement("SPKISexp");
			// A non-String entry added through the getter fails here with a ClassCastException.
			writer.characters((String)eSPKISexps.elementAt(i));
			// </SPKISexp>
			writer.endElement("SPKISexp");
		}
	}

	public Vector getSPKISexps() {
		return eSPKISexps;
	}

	public void setSPKISexps(Vector eSPKISexps) {
		this.eSPKISexps = eSPKISexps;
	}

}

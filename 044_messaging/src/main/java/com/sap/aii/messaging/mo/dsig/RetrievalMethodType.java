/*
 * Maps an XML-DSig RetrievalMethod element: URI and Type attributes and an optional Transforms
 * child. readContent parses Transforms only when it is the current start element and otherwise
 * returns without consuming anything or failing. writeContent marshals Transforms only when it is
 * set.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

// "RetrievalMethodType"
public class RetrievalMethodType extends XMLMarshallableObject {

	private String		aURI;
	private String		aType;
	private TransformsType		eTransforms;

	public RetrievalMethodType(String NSURI, String LCNAME, String PREFIX) {
		super(NSURI, LCNAME, PREFIX);
	}

	protected void readAttributes(XMLScanner scanner) throws XMLScanException {
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai=0; ai<attrs.size(); ai++) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			// Only the unqualified URI and Type attributes are kept; all others are ignored.
			if ( ansuri.equals("") && alcname.equals("URI") )
				aURI = avalue;
			else if ( ansuri.equals("") && alcname.equals("Type") )
				aType = avalue;
		}
	}

	/**
	 * Type is written only when set, while URI is written whether or not it was set, so callers
	 * should set URI before writing.
	 */
	protected void writeAttributes(XMLWriter writer) throws IOException {
		if ( aType != null )
			writer.attribute("Type", aType);

		writer.attribute("URI", aURI);
	}

	protected void readContent(XMLScanner scanner) throws XMLScanException {

		// "Transforms"
		if ( scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","Transforms") ) {
			// "Transforms"
			if ( scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","Transforms") ) {
				// unmarshal consumes the whole Transforms element, including its end tag.
				eTransforms = new TransformsType("http://www.w3.org/2000/09/xmldsig#","Transforms", "");
				eTransforms.unmarshal(scanner);
			}
		}
	}

	protected void writeContent(XMLWriter writer) throws IOException {

		// <Transforms>
		// </Transforms>
		if ( eTransforms != null )
			eTransforms.marshal(writer);
	}

	public String getURI() { 
		return aURI; 
	}

	public void setURI(String aURI) { 
		this.aURI = aURI; 
	}

	public String getType() { 
		return aType; 
	}

	public void setType(String aType) { 
		this.aType = aType; 
	}

	public TransformsType getTransforms() {
		return eTransforms;
	}

	public void setTransforms(TransformsType eTransforms) {
		this.eTransforms = eTransforms;
	}

}

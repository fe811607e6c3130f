/*
 * Maps an XML-DSig Reference element: the unqualified attributes Id, URI and Type, and the
 * children Transforms (optional), DigestMethod and DigestValue in that order. readContent checks
 * the order and hands each child to its own type's unmarshal, which consumes that child from the
 * scanner; writeContent marshals the children back in the same order. Fields are filled by parsing
 * or by the setters and read when writing, so DigestMethod and DigestValue have to be present
 * before writeContent runs.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

// "ReferenceType"
public class ReferenceType extends XMLMarshallableObject {

	private String		aId;
	private String		aURI;
	private String		aType;
	private TransformsType		eTransforms;
	private DigestMethodType		eDigestMethod;
	private DigestValueType		eDigestValue;

	public ReferenceType(String NSURI, String LCNAME, String PREFIX) {
		super(NSURI, LCNAME, PREFIX);
	}

	protected void readAttributes(XMLScanner scanner) throws XMLScanException {
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai=0; ai<attrs.size(); ai++) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			// Only attributes without a namespace are matched; qualified attributes and other
			// names are skipped without error.
			if ( ansuri.equals("") && alcname.equals("Id") )
				aId = avalue;
			else if ( ansuri.equals("") && alcname.equals("URI") )
				aURI = avalue;
			else if ( ansuri.equals("") && alcname.equals("Type") )
				aType = avalue;
		}
	}

	protected void writeAttributes(XMLWriter writer) throws IOException {
		// Unset attributes are left out, so a read followed by a write reproduces only the
		// attributes that were present.
		if ( aId != null )
			writer.attribute("Id", aId);
		if ( aURI != null )
			writer.attribute("URI", aURI);
		if ( aType != null )
			writer.attribute("Type", aType);
	}

	/**
	 * The outer test admits either Transforms or DigestMethod as the first child because
	 * Transforms may be absent; any other first child throws.
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException {

		// "Transforms"
		if ( scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","Transforms") || 
			scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","DigestMethod") ) {

			// "Transforms"
			if ( scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","Transforms") ) {
				// unmarshal consumes the whole Transforms element, leaving the scanner on the next
				// sibling that the DigestMethod test examines.
				eTransforms = new TransformsType("http://www.w3.org/2000/09/xmldsig#","Transforms", "");
				eTransforms.unmarshal(scanner);
			}

			// "DigestMethod"
			if ( scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","DigestMethod") ) {
				// DigestMethod is required after the optional Transforms; for example, Transforms
				// followed directly by DigestValue ends in the exception below.
				eDigestMethod = new DigestMethodType("http://www.w3.org/2000/09/xmldsig#","DigestMethod", "");
				eDigestMethod.unmarshal(scanner);

				// "DigestValue"
				if ( scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#","DigestValue") ) {
					// DigestValue has to follow DigestMethod immediately, otherwise parsing fails.
					eDigestValue = new DigestValueType("http://www.w3.org/2000/09/xmldsig#","DigestValue", "");
					eDigestValue.unmarshal(scanner);
				} else
					throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
			} else
				throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());

		} else
			throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
	}

	/**
	 * Only Transforms is guarded; DigestMethod and DigestValue are marshalled unconditionally, so
	 * a null there raises a NullPointerException.
	 */
	protected void writeContent(XMLWriter writer) throws IOException {

		// <Transforms>
		// </Transforms>
		if ( eTransforms != null )
			eTransforms.marshal(writer);

		// <DigestMethod>
		// </DigestMethod>
		eDigestMethod.marshal(writer);

		// <DigestValue>
		// </DigestValue>
		eDigestValue.marshal(writer);
	}

	public String getId() { 
		return aId; 
	}

	public void setId(String aId) { 
		this.aId = aId; 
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

	public DigestMethodType getDigestMethod() {
		return eDigestMethod;
	}

	public void setDigestMethod(DigestMethodType eDigestMethod) {
		this.eDigestMethod = eDigestMethod;
	}

	public DigestValueType getDigestValue() {
		return eDigestValue;
	}

	public void setDigestValue(DigestValueType eDigestValue) {
		this.eDigestValue = eDigestValue;
	}

}

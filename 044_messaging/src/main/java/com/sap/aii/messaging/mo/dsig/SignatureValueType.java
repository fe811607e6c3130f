/*
 * Maps an XML-DSig SignatureValue element: optional Id and Algorithm attributes plus a text value.
 * readContent keeps the character content as UTF-8 bytes in a Binary rather than decoding it as
 * base64, unlike RSAKeyValueType; writeContent turns those bytes back into text with the same
 * charset. The attributes are written only when set.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

// "SignatureValueType"
public class SignatureValueType extends XMLMarshallableObject {

	private String		aId;
	private String		aAlgorithm;
	/**
	 * Bytes of the element's text; null when the element had no character content.
	 */
	private Binary		cvalue;

	public SignatureValueType(String NSURI, String LCNAME, String PREFIX) {
		super(NSURI, LCNAME, PREFIX);
	}

	protected void readAttributes(XMLScanner scanner) throws XMLScanException {
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai=0; ai<attrs.size(); ai++) {
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			if ( ansuri.equals("") && alcname.equals("Id") )
				aId = avalue;
			else if ( ansuri.equals("") && alcname.equals("Algorithm") )
				aAlgorithm = avalue;
		}
	}

	protected void writeAttributes(XMLWriter writer) throws IOException {
		if ( aId != null )
			writer.attribute("Id", aId);
		if ( aAlgorithm != null )
			writer.attribute("Algorithm", aAlgorithm);
	}

	protected void readContent(XMLScanner scanner) throws XMLScanException {

		// #PCDATA
		if ( scanner.atCharacters() ) {
			// Runs only when the scanner is on text; an empty element leaves cvalue null and is
			// later written back as an empty element.
			try {
				cvalue = new Binary(scanner.getValue(), "UTF-8" );
			} catch ( UnsupportedEncodingException e ) {
				// The charset exception is rethrown as a scan error so readContent keeps
				// XMLScanException as its only failure type.
				throw new XMLScanException("UnsupportedEncodingException");
			}
			// Moves past the consumed text so the scanner is left at the end tag.
			scanner.next();
		}
	}

	/**
	 * The bytes are turned back into text with the same UTF-8 charset used when reading; no
	 * cvalue writes no text.
	 */
	protected void writeContent(XMLWriter writer) throws IOException {

		// #PCDATA
		if ( cvalue != null )
			writer.characters(cvalue.toString("UTF-8"));
	}

	public String getId() { 
		return aId; 
	}

	public void setId(String aId) { 
		this.aId = aId; 
	}

	public String getAlgorithm() { 
		return aAlgorithm; 
	}

	public void setAlgorithm(String aAlgorithm) { 
		this.aAlgorithm = aAlgorithm; 
	}

	public Binary getvalue() {
		return cvalue;
	}

	public void setvalue(Binary cvalue) {
		this.cvalue = cvalue;
	}

}

/*
 * Holds the text of a digest-value element as a Binary, built from the characters with UTF-8 on
 * read and turned back into a UTF-8 string on write.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * MO class for the {http://www.w3.org/2000/09/xmldsig#}DigestValueType complex type.
 */
public class DigestValueType extends XMLMarshallableObject {
	private Binary cvalue;

	/** Constructs an MO instance. */
	public DigestValueType(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}

	protected void readContent(XMLScanner scanner) throws XMLScanException {
		// With no character content, such as an empty element, nothing is read, and cvalue stays
		// null or keeps an earlier value.
		if (scanner.atCharacters()) {
			try {
				cvalue = new Binary(scanner.getValue(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new XMLScanException("UnsupportedEncodingException");
			}
			scanner.next();
		}
	}
	
	protected void writeContent(XMLWriter writer) throws IOException {
		writer.characters(cvalue.toString("UTF-8"));
		
	}
	
	
	public Binary getvalue() { return cvalue; }
	public void setvalue(Binary cvalue) { this.cvalue = cvalue; }
	
}

/*
 * Binds the text of an HMAC output-length element to an int, parsed on read and printed in decimal
 * on write.
 */
package com.sap.aii.af.sdk.xi.mo.dsig;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * MO class for the {http://www.w3.org/2000/09/xmldsig#}HMACOutputLengthType complex type.
 */
public class HMACOutputLengthType extends XMLMarshallableObject {
	private int cvalue;

	/** Constructs an MO instance. */
	public HMACOutputLengthType(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}

	protected void readContent(XMLScanner scanner) throws XMLScanException {
		// Example: text "160" sets cvalue to 160, while text such as "abc", or a number beyond the
		// int range, fails parsing and becomes an XMLScanException. Without text, a new instance
		// keeps 0, so writeContent then prints "0".
		if (scanner.atCharacters()) {
			try {
				cvalue = Integer.parseInt(scanner.getValue());
			} catch (NumberFormatException e) {
				throw new XMLScanException("Illegal value in value");
			}
			scanner.next();
		}
	}
	
	protected void writeContent(XMLWriter writer) throws IOException {
		writer.characters(Integer.toString(cvalue));
		
	}
	
	
	public int getvalue() { return cvalue; }
	public void setvalue(int cvalue) { this.cvalue = cvalue; }
	
}

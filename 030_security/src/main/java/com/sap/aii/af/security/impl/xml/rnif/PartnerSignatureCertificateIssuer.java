/*
 * Carries the text of the rnif PartnerSignatureCertificateIssuer element as a string that can be
 * marshalled to and from XML by the XMLMarshallableObject base class. The constructors pass the
 * fixed namespace URI, local name and prefix to that base class. Null is blocked both when
 * constructing with a value and in setValue. readContent pulls the text from the scanner, and
 * writeContent writes it out unchanged as the element's character content.
 */
package com.sap.aii.af.security.impl.xml.rnif;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.IOException;

public class PartnerSignatureCertificateIssuer extends XMLMarshallableObject {

	// Trace
	static final Location LOCATION = Location.getLocation(PartnerSignatureCertificateIssuer.class);
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	// XML fixed qualification
	public static final String NSURI = "http://sap.com/xi/XI/Message/30/rnif";
	public static final String LCNAME = "PartnerSignatureCertificateIssuer";
	public static final String PREFIX = "rnif";

	/**
	 * Defaults to the empty string rather than null, so an element written before any value is set
	 * has an empty body.
	 */
	private String value = "";

///////////////////////////////////////////////////////////////////////////////
// Constructors                                                              //
///////////////////////////////////////////////////////////////////////////////

	/**
	* Constructor
	*
	* @param value A String which represents a PartnerSignatureCertificateIssuer.
	*
	*/
	public PartnerSignatureCertificateIssuer(String value)  throws IllegalArgumentException {
		
		// Chains to the three-argument constructor before validating, because the call to this()
		// must be the first statement; a null argument then raises the exception.
		this(NSURI, LCNAME, PREFIX);
		final String METHOD = "PartnerSignatureCertificateIssuer( String )";
		
		// Check arguments
		if (value == null)
			throw new IllegalArgumentException("IllegalArgumentException in Method: "
							                        + METHOD + ". The Partner-Signature-Certificate-Issuer == NULL.");
		
		this.value = value;	
	}

	/**
	 * Constructor
	 * 
	 */
	public PartnerSignatureCertificateIssuer() {
		this(NSURI, LCNAME, PREFIX);
	}

	/**
	 * Constructor
	 * 
	 */
	public PartnerSignatureCertificateIssuer(String nsuri, String lcname, String prefix) {
		super(nsuri, lcname, prefix);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value)  throws IllegalArgumentException {

		final String METHOD = "setValue()";
		
		// Check arguments
		if (value == null)
			throw new IllegalArgumentException("IllegalArgumentException in Method: "
							                        + METHOD + ". The Value == NULL.");
		
		this.value = value;
	}

	/**
	 * The issuer text is taken only when the scanner is at characters, after which the scanner is
	 * advanced past them. With no character data, value keeps its previous content.
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException {

		if (scanner.atCharacters()) {
			value = scanner.getValue();
			scanner.next();
		}
	}

	/**
	 * Emits value as the element's whole body, with no transformation applied in this method.
	 */
	protected void writeContent(XMLWriter writer) throws IOException {
		writer.characters(value);
	}
}
/* End class */

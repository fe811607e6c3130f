/*
 * Maps the rnif PartnerSignatureCertificateSubject element to an object holding its text content,
 * using the XMLMarshallableObject base class for the XML handling. The no-argument and value
 * constructors forward the fixed namespace, local name and prefix to the base class. The value
 * constructor and setValue both reject null. On parsing, readContent stores the scanner's
 * character run in value, and on serializing, writeContent writes value back as character data.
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

public class PartnerSignatureCertificateSubject extends XMLMarshallableObject {

	// Trace
	static final Location LOCATION = Location.getLocation(PartnerSignatureCertificateSubject.class);
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	// XML fixed qualification
	public static final String NSURI = "http://sap.com/xi/XI/Message/30/rnif";
	public static final String LCNAME = "PartnerSignatureCertificateSubject";
	public static final String PREFIX = "rnif";

	/**
	 * Empty by default, so an unset subject or one read from a text-less element serializes as an
	 * empty element.
	 */
	private String value = "";

///////////////////////////////////////////////////////////////////////////////
// Constructors                                                              //
///////////////////////////////////////////////////////////////////////////////

	/**
	* Constructor
	*
	* @param value A String which represents a PartnerSignatureCertificateSubject.
	*
	*/
	public PartnerSignatureCertificateSubject(String value)  throws IllegalArgumentException {
		
		// Delegating to this() must come first, so the base object is created with the fixed name
		// before a null argument is rejected.
		this(NSURI, LCNAME, PREFIX);
		final String METHOD = "PartnerSignatureCertificateSubject( String )";
		
		// Check arguments
		if (value == null)
			throw new IllegalArgumentException("IllegalArgumentException in Method: "
							                        + METHOD + ". The Partner-Signatur-eCertificate-Subject == NULL.");
		
		this.value = value;	
	}

	/**
	 * Constructor
	 * 
	 */
	public PartnerSignatureCertificateSubject() {
		this(NSURI, LCNAME, PREFIX);
	}

	/**
	 * Constructor
	 * 
	 */
	public PartnerSignatureCertificateSubject(String nsuri, String lcname, String prefix) {
		super(nsuri, lcname, prefix);
	}

	public String getValue() {
		return value;
	}

	/**
	 * Overwrites the subject text after refusing null. The empty string is accepted and results in
	 * an element with no content.
	 */
	public void setValue(String value)  throws IllegalArgumentException {

		final String METHOD = "setValue()";
		
		// Check arguments
		if (value == null)
			throw new IllegalArgumentException("IllegalArgumentException in Method: "
							                        + METHOD + ". The Value == NULL.");
		
		this.value = value;
	}

	/**
	 * Reads the subject only when the scanner is on character data, then steps past it. Otherwise
	 * nothing is consumed and value is unchanged.
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException {

		if (scanner.atCharacters()) {
			value = scanner.getValue();
			scanner.next();
		}
	}

	/**
	 * Writes value verbatim as the element's character data; this method adds no other content.
	 */
	protected void writeContent(XMLWriter writer) throws IOException {
		writer.characters(value);
	}

}
/* End class */

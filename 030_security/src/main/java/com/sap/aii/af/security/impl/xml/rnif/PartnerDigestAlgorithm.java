/*
 * Represents the rnif PartnerDigestAlgorithm element, whose content is a single string, for
 * reading from and writing to XML via XMLMarshallableObject. The qualified name comes from the
 * three static constants, which the no-argument and value constructors forward to the base class.
 * Null values are refused on construction and in setValue. Parsing takes the current character run
 * as the value, and serializing writes that value back as character data.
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

public class PartnerDigestAlgorithm extends XMLMarshallableObject {

	// Trace
	static final Location LOCATION = Location.getLocation(PartnerDigestAlgorithm.class);
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	// XML fixed qualification
	public static final String NSURI = "http://sap.com/xi/XI/Message/30/rnif";
	public static final String LCNAME = "PartnerDigestAlgorithm";
	public static final String PREFIX = "rnif";

	private String value = "";

///////////////////////////////////////////////////////////////////////////////
// Constructors                                                              //
///////////////////////////////////////////////////////////////////////////////

	/**
	* Constructor
	*
	* @param value A String which represents a PartnerDigestAlgorithm.
	*
	*/
	public PartnerDigestAlgorithm(String value)  throws IllegalArgumentException {
		
		// The name must be delegated first, so the null check on the argument can only follow it;
		// a null value throws once the base object exists.
		this(NSURI, LCNAME, PREFIX);
		final String METHOD = "PartnerDigestAlgorithm( String )";
		
		// Check arguments
		if (value == null)
			throw new IllegalArgumentException("IllegalArgumentException in Method: "
							                        + METHOD + ". The Partner-Digest-Algorithm == NULL.");
		
		this.value = value;	
	}

	/**
	 * Constructor
	 * 
	 */
	public PartnerDigestAlgorithm() {
		this(NSURI, LCNAME, PREFIX);
	}

	/**
	 * Constructor
	 * 
	 */
	public PartnerDigestAlgorithm(String nsuri, String lcname, String prefix) {
		super(nsuri, lcname, prefix);
	}

	public String getValue() {
		return value;
	}

	/**
	 * Replaces the stored digest-algorithm text. Null is refused with the package's own
	 * IllegalArgumentException rather than the java.lang one, so callers must catch that type.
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
	 * If the scanner is at character data, that text becomes value and the scanner moves on.
	 * Anything else, such as an empty element, leaves value and the scanner position as they were.
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException {

		if (scanner.atCharacters()) {
			value = scanner.getValue();
			scanner.next();
		}
	}

	protected void writeContent(XMLWriter writer) throws IOException {
		writer.characters(value);
	}
}
/* End class */

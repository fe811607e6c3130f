/*
 * Wraps the text content of the rnif IsSignatureRequired element in a marshallable object. The
 * constructors give the base class the fixed namespace, local name and prefix. The string is
 * checked for null on the way in through the value constructor or setValue. readContent fills
 * value from the scanner's character data, and writeContent writes it back out as the element
 * body.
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

public class IsSignatureRequired extends XMLMarshallableObject {

	// Trace
	static final Location LOCATION = Location.getLocation(IsSignatureRequired.class);
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	// XML fixed qualification
	public static final String NSURI = "http://sap.com/xi/XI/Message/30/rnif";
	public static final String LCNAME = "IsSignatureRequired";
	public static final String PREFIX = "rnif";

	/**
	 * The empty default means an element that was never set, or that had no text when read, is
	 * written with an empty body.
	 */
	private String value = "";

///////////////////////////////////////////////////////////////////////////////
// Constructors                                                              //
///////////////////////////////////////////////////////////////////////////////

	/**
	* Constructor
	*
	* @param value A String which represents a IsSignatureRequired.
	*
	*/
	public IsSignatureRequired(String value)  throws IllegalArgumentException {
		
		this(NSURI, LCNAME, PREFIX);
		final String METHOD = "IsSignatureRequired( String )";
		
		// Check arguments
		if (value == null)
			throw new IllegalArgumentException("IllegalArgumentException in Method: "
							                        + METHOD + ". The Is-Signature-Required == NULL.");
		
		this.value = value;	
	}

	/**
	 * Constructor
	 * 
	 */
	public IsSignatureRequired() {
		this(NSURI, LCNAME, PREFIX);
	}

	/**
	 * Constructor
	 * 
	 */
	public IsSignatureRequired(String nsuri, String lcname, String prefix) {
		// Lets a caller reuse this content handling under another namespace, local name or prefix;
		// value stays at its empty default until it is set or read.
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
	 * Reads text only if the scanner is positioned on characters, then steps past them. For an
	 * element with no text, value is left unchanged.
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException {

		if (scanner.atCharacters()) {
			value = scanner.getValue();
			scanner.next();
		}
	}

	/**
	 * Writes value as the element's only content. No trimming or checking happens here, so the
	 * writer's characters method alone decides how the text appears in the output.
	 */
	protected void writeContent(XMLWriter writer) throws IOException {
		writer.characters(value);
	}
}
/* End class */

/*
 * Holds the text of the rnif IsNonRepudiationRequired element as one string and moves it between
 * an object and XML through the XMLMarshallableObject base class. Every constructor ends up
 * passing the fixed namespace URI, local name and prefix to the base class. The value constructor
 * and setValue reject null before storing. When parsing, readContent copies a character run into
 * value, and when writing, writeContent emits value as the element's character data.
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

public class IsNonRepudiationRequired extends XMLMarshallableObject {

	// Trace
	static final Location LOCATION = Location.getLocation(IsNonRepudiationRequired.class);
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	// XML fixed qualification
	public static final String NSURI = "http://sap.com/xi/XI/Message/30/rnif";
	public static final String LCNAME = "IsNonRepudiationRequired";
	public static final String PREFIX = "rnif";

	/**
	 * Starts as the empty string, so an object built without a value, or read from an element with
	 * no character data, writes an empty element body.
	 */
	private String value = "";

///////////////////////////////////////////////////////////////////////////////
// Constructors                                                              //
///////////////////////////////////////////////////////////////////////////////

	/**
	* Constructor
	*
	* @param value A String which represents a IsNonRepudiationRequired.
	*
	*/
	public IsNonRepudiationRequired(String value)  throws IllegalArgumentException {
		
		// Java requires the call to this() to come first, so the element name is fixed before the
		// null check runs; a null argument still throws afterwards.
		this(NSURI, LCNAME, PREFIX);
		final String METHOD = "IsNonRepudiationRequired( String )";
		
		// Check arguments
		if (value == null)
			throw new IllegalArgumentException("IllegalArgumentException in Method: "
							                        + METHOD + ". The Is-Non-Repudiation-Required == NULL.");
		
		this.value = value;	
	}

	/**
	 * Constructor
	 * 
	 */
	public IsNonRepudiationRequired() {
		this(NSURI, LCNAME, PREFIX);
	}

	/**
	 * Constructor
	 * 
	 */
	public IsNonRepudiationRequired(String nsuri, String lcname, String prefix) {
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
	 * Consumes content only when the scanner sits on character data: it takes that text and
	 * advances past it. Otherwise value keeps its earlier content and the scanner is not moved.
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

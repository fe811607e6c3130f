/*
 * Holds the text of an xenc CipherValue element, read from the scanner's character data and
 * written back unchanged as character data.
 */
package com.sap.aii.messaging.mo.xenc;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

/**
 * Element class for XML Encryption
 * 
 * @see CipherData
 * 
 */
public class CipherValue extends XMLMarshallableObject {
	/** Namespace uri */
	public static final String NSURI = "http://www.w3.org/2001/04/xmlenc#" ;
	/** Local name */
	public static final String LCNAME = "CipherValue" ;
	/** Default prefix */
	public static final String PREFIX = "xenc" ;

	/**
	 * Starting with an empty string means a new object writes an empty element instead of failing.
	 */
	private String value = "" ;

	/** Default Constructor */
	public CipherValue() { this( NSURI, LCNAME, PREFIX ) ; }
	/** Overloaded Constructor */
	public CipherValue( String nsuri, String lcname, String defaultPrefix ) {
		super( nsuri, lcname, defaultPrefix ) ;
	}

	@Override
	protected void readContent( XMLScanner scanner ) throws XMLScanException {
		if( scanner.atCharacters() ) {
			// If the element has no text, value keeps its old content, such as the empty default.
			this.value = scanner.getValue() ;
			scanner.next() ;
		}
	}

	@Override
	protected void writeContent( XMLWriter writer ) throws IOException {
		// Unlike CarriedKeyName, there is no null check here; an unset value is written as empty
		// content.
		writer.characters( this.value ) ;
	}

	/** Accessor Method */
	public String getValue() { return this.value ; }
	/** Mutator Method */
	public void setValue( String value ) throws IllegalArgumentException {
		this.value = value ;
	}

}

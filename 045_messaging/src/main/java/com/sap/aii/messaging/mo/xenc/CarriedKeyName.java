/*
 * Holds the text content of an xenc CarriedKeyName element: readContent takes the scanner's
 * character data and steps past it, and writeContent writes the same text back.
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
 */
public class CarriedKeyName extends XMLMarshallableObject {
	/** Namespace uri */
	public static final String NSURI = "http://www.w3.org/2001/04/xmlenc#" ;
	/** Local name */
	public static final String LCNAME = "CarriedKeyName" ;
	/** Default prefix */
	public static final String PREFIX = "xenc" ;

	private String value ;

	/** Default Constructor */
	public CarriedKeyName() { this( NSURI, LCNAME, PREFIX ) ; }
	/** Overloaded Constructor */
	public CarriedKeyName( String nsuri, String lcname, String defaultPrefix ) {
		super( nsuri, lcname, defaultPrefix ) ;
	}

	@Override
	protected void readContent( XMLScanner scanner ) throws XMLScanException {
		if( scanner.atCharacters() ) {
			// Reached only when the element starts with character data; otherwise value keeps its
			// old content, which is null on a new object.
			this.value = scanner.getValue() ;
			// The scanner must move past the consumed text so the base class finds the end tag
			// next.
			scanner.next() ;
		}
	}

	@Override
	protected void writeContent( XMLWriter writer ) throws IOException {
		// A value that was never read or set makes writing fail instead of giving an empty
		// element.
		if( this.value == null )
			throw new IOException( "The Carried-Key-Name is NULL!" ) ;
		writer.characters( this.value ) ;
	}

	/** Accessor Method */
	public String getValue() { return this.value ; }
	/** Mutator Method */
	public void setValue( String value ) throws IllegalArgumentException {
		this.value = value ;
	}

}

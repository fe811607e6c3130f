/*
 * Holds the URI attribute of an xenc DataReference element: readAttributes picks it out of the
 * scanned attributes and writeAttributes writes it back, and the element has no content of its
 * own.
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
public class DataReference extends XMLMarshallableObject {
	/** Namespace uri */
	public static final String NSURI = "http://www.w3.org/2001/04/xmlenc#" ;
	/** Local name */
	public static final String LCNAME = "DataReference" ;
	/** Default prefix */
	public static final String PREFIX = "xenc" ;

	private String aURI ;

	/** Default Constructor */
	public DataReference() { this( NSURI, LCNAME, PREFIX ) ; }
	/** Overloaded Constructor */
	public DataReference( String nsuri, String lcname, String defaultPrefix ) {
		super( nsuri, lcname, defaultPrefix ) ;
	}

	@Override
	protected void readAttributes( XMLScanner scanner ) throws XMLScanException {
		// for each attribute in the element
		XMLScanner.AttributeSet attrs = scanner.getAttributes() ;
		// Every attribute is checked in turn; any attribute other than an unqualified URI is
		// skipped.
		for( int ai = 0; ai < attrs.size(); ai++ ) {
			String ansuri = attrs.getNSURI( ai ) ;
			String alcname = attrs.getLCName( ai ) ;
			String avalue = attrs.getValue( ai ) ;
			// "URI"
			if( ansuri.equals( "" ) && alcname.equals( "URI" ) ) {
				// If no URI attribute is present, aURI keeps its earlier value.
				this.aURI = avalue ;
			}
		}
	}

	@Override
	protected void writeAttributes( XMLWriter writer ) throws IOException {
		// attribute "URI"
		if( this.aURI == null )
			throw new IOException( "The URI attribute is NULL." ) ;
		// Only reached with a non-null URI, because the check above makes the attribute required
		// on output.
		writer.attribute( "URI", this.aURI ) ;
	}

	/** Accessor Method */
	public String getURI() { return this.aURI ; }
	/** Mutator Method */
	public void setURI( String aURI ) {
		this.aURI = aURI ;
	}

}

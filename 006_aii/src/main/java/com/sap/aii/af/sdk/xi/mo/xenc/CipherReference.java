/*
 * Models a CipherReference element: a required URI attribute plus any number of ds:Transforms
 * children kept in a Vector. readAttributes picks out the unqualified URI attribute, and
 * readContent unmarshals consecutive Transforms elements into eTransformss in document order.
 * writeAttributes and writeContent write the URI and then the same list back in that order.
 */
package com.sap.aii.af.sdk.xi.mo.xenc;

import com.sap.aii.af.sdk.xi.mo.dsig.TransformsType;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * Element class for XML Encryption
 * 
 * @see CipherData
 * 
 */
public class CipherReference extends XMLMarshallableObject {
	/** Namespace uri */
	public static final String NSURI = "http://www.w3.org/2001/04/xmlenc#" ;
	/** Local name */
	public static final String LCNAME = "CipherReference" ;
	/** Default prefix */
	public static final String PREFIX = "xenc" ;

	/**
	 * Null until read or set; writeAttributes throws while it is still null.
	 */
	private String aURI ;

	/**
	 * Raw Vector whose elements writeContent casts to TransformsType, so only TransformsType
	 * objects may be stored in it.
	 */
	private Vector eTransformss ;

	/** Default Constructor */
	public CipherReference() { this( NSURI, LCNAME, PREFIX ) ; }
	/** Overloaded Constructor */
	public CipherReference( String nsuri, String lcname, String defaultPrefix ) {
		super( nsuri, lcname, defaultPrefix ) ;
		// Starts empty, so writeContent has a list to walk even when no Transforms child was ever
		// read or added.
		this.eTransformss = new Vector() ;
	}

	@Override
	protected void readContent( XMLScanner scanner ) throws XMLScanException {
		if( scanner.atStartElement( "http://www.w3.org/2000/09/xmldsig#", "Transforms" ) ) {
			if( scanner.atStartElement( "http://www.w3.org/2000/09/xmldsig#", "Transforms" ) ) {
				// Reads each consecutive Transforms sibling and stops at the first position that
				// is not a Transforms start tag, leaving that element to the caller.
				while (scanner.atStartElement( "http://www.w3.org/2000/09/xmldsig#", "Transforms" )) {
					// create object
					TransformsType eTransforms = new TransformsType( "http://www.w3.org/2000/09/xmldsig#", "Transforms", scanner
						.mapNamespaceURIToPrefix( "http://www.w3.org/2000/09/xmldsig#" ) ) ;
					// call its readContent method
					eTransforms.unmarshal( scanner ) ;
					// Appended in read order, so two Transforms children end up at indices 0 and 1
					// and are written back in that order.
					this.eTransformss.addElement( eTransforms ) ;
				}
			}
		}
	}

	@Override
	protected void writeContent( XMLWriter writer ) throws IOException {
		for( int i = 0; i < this.eTransformss.size(); i++ ) {
			// An object of any other type added through getTransforms or setTransforms makes this
			// cast throw ClassCastException.
			TransformsType eTransforms = (TransformsType)this.eTransformss.elementAt( i ) ;
			eTransforms.marshal( writer ) ;
		}
	}

	@Override
	protected void readAttributes( XMLScanner scanner ) throws XMLScanException {
		// for each attribute in the element
		XMLScanner.AttributeSet attrs = scanner.getAttributes() ;
		for( int ai = 0; ai < attrs.size(); ai++ ) {
			String ansuri = attrs.getNSURI( ai ) ;
			String alcname = attrs.getLCName( ai ) ;
			String avalue = attrs.getValue( ai ) ;
			// "URI"
			if( ansuri.equals( "" ) && alcname.equals( "URI" ) ) {
				// Only an attribute with an empty namespace and local name URI is taken; every
				// other attribute is ignored.
				this.aURI = avalue ;
			}
		}
	}

	@Override
	protected void writeAttributes( XMLWriter writer ) throws IOException {
		// attribute "URI"
		if (this.aURI == null)
			throw new IOException( "The URI attribute is NULL!" ) ;
		// The URI is always written, and is checked before any Transforms content is written.
		writer.attribute( "URI", this.aURI ) ;
	}

	/** Accessor Method */
	public Vector getTransforms() { return this.eTransformss ; }
	/** Mutator Method */
	public void setTransforms( Vector eTransformss ) {
		// Replaces the list by reference. getTransforms also returns the field itself, so elements
		// added through it are marshalled later.
		this.eTransformss = eTransformss ;
	}

	/** Accessor Method */
	public String getURI() { return this.aURI ; }
	/** Mutator Method */
	public void setURI( String aURI ) {
		this.aURI = aURI ;
	}

}

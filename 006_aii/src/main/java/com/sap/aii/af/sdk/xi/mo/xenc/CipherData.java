package com.sap.aii.af.sdk.xi.mo.xenc;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * Element class for XML Encryption
 * 
 * @see EncryptedData
 * 
 */
public class CipherData extends XMLMarshallableObject {
	/** Namespace uri */
	public static final String NSURI = "http://www.w3.org/2001/04/xmlenc#" ;
	/** Local name */
	public static final String LCNAME = "CipherData" ;
	/** Default prefix */
	public static final String PREFIX = "xenc" ;

	private CipherValue eCipherValue ;
	private CipherReference eCipherReference ;

	/** Default Constructor */
	public CipherData() { this( NSURI, LCNAME, PREFIX ) ; }
	/** Overloaded Constructor */
	public CipherData( String nsuri, String lcname, String defaultPrefix ) {
		super( nsuri, lcname, defaultPrefix ) ;
	}

	@Override
	protected void readContent( XMLScanner scanner ) throws XMLScanException {
		// Exactly one of CipherValue or CipherReference must come first; any other child, or no
		// child, is rejected before either branch runs.
		if( scanner.atStartElement( CipherValue.NSURI, CipherValue.LCNAME )
			||
			scanner.atStartElement( CipherReference.NSURI, CipherReference.LCNAME ) ) {
			// do nothing we can continue
		}else {
			// else signal unexpected element error condition
			throw new XMLScanException( "Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName() ) ;
		}
		// Only the first child is read; when CipherValue is present a following CipherReference is
		// left for the caller's scanner.
		if (scanner.atStartElement( CipherValue.NSURI, CipherValue.LCNAME )) {
			// Always true after the outer test, so the else branch never runs.
			if( scanner.atStartElement( CipherValue.NSURI, CipherValue.LCNAME ) ) {
				// create object
				this.eCipherValue = new CipherValue( 
					CipherValue.NSURI, CipherValue.LCNAME, 
					scanner.mapNamespaceURIToPrefix( CipherValue.NSURI ) ) ;
				// call its readContent method
				this.eCipherValue.unmarshal( scanner ) ;
			} else {
				// else signal unexpected element error condition
				throw new XMLScanException( "Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName() ) ;
			}
		} else if (scanner.atStartElement( CipherReference.NSURI, CipherReference.LCNAME )) {
			if( scanner.atStartElement( CipherReference.NSURI, CipherReference.LCNAME ) ) {
				// create object
				this.eCipherReference = new CipherReference( 
					CipherReference.NSURI, CipherReference.LCNAME, 
					scanner.mapNamespaceURIToPrefix( CipherReference.NSURI ) ) ;
				// call its readContent method
				this.eCipherReference.unmarshal( scanner ) ;
			} else {
				// else signal unexpected element error condition
				throw new XMLScanException( "Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName() ) ;
			}
		}
	}

	@Override
	protected void writeContent( XMLWriter writer ) throws IOException {
		// Both children are written when both are set, although reading accepts only one.
		if( this.eCipherValue != null ) {
			this.eCipherValue.marshal( writer ) ;
		}
		if( this.eCipherReference != null ) {
			this.eCipherReference.marshal( writer ) ;
		}
	}

	/** Accessor Method */
	public CipherValue getCipherValue() { return this.eCipherValue ; }
	/** Mutator Method */
	public void setCipherValue( CipherValue eCipherValue ) {
		this.eCipherValue = eCipherValue ;
	}

	/** Accessor Method */
	public CipherReference getCipherReference() { return this.eCipherReference ; }
	/** Mutator Method */
	public void setCipherReference( CipherReference eCipherReference ) {
		this.eCipherReference = eCipherReference ;
	}

}

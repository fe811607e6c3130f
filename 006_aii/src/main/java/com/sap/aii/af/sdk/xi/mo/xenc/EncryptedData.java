/*
 * Models an EncryptedData element with four optional attributes and children in a fixed order: any
 * number of EncryptionMethod, any number of KeyInfo, exactly one CipherData, then any number of
 * EncryptionProperties. readContent reads each group greedily in that order and throws when
 * CipherData is not reached. writeContent writes the same order and fails when CipherData is null,
 * while writeAttributes writes only the attributes that are non-null.
 */
package com.sap.aii.af.sdk.xi.mo.xenc;

import com.sap.aii.af.sdk.xi.mo.dsig.KeyInfoType;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/**
 * Encrypted Element class for XML Encryption
 * 
 */
public class EncryptedData extends XMLMarshallableObject {
	/** Namespace uri */
	public static final String NSURI = "http://www.w3.org/2001/04/xmlenc#" ;
	/** Local name */
	public static final String LCNAME = "EncryptedData" ;
	/** Default prefix */
	public static final String PREFIX = "xenc" ;

	/**
	 * The four attribute fields stay null when the attribute is absent, and a null field is left
	 * out on write.
	 */
	private String aId ;
	private String aType ;
	private String aMimeType ;
	private String aEncoding ;

	/**
	 * Holds EncryptionMethod objects, and writeContent casts each element to that type.
	 */
	private Vector eEncryptionMethods ;
	/**
	 * Holds KeyInfoType objects from the xmldsig namespace.
	 */
	private Vector eKeyInfos ;
	/**
	 * Required child, and writeContent throws while it is null.
	 */
	private CipherData eCipherData ;
	private Vector eEncryptionPropertiess ;
	
	/** Default Constructor */
	public EncryptedData() { this( NSURI, LCNAME, PREFIX ) ; }
	/** Overloaded Constructor */
	public EncryptedData( String nsuri, String lcname, String defaultPrefix ) {
		// All three lists start empty, so the write loops run even before any read or set.
		super( nsuri, lcname, defaultPrefix ) ;
		this.eEncryptionMethods = new Vector() ;
		this.eKeyInfos = new Vector() ;
		this.eEncryptionPropertiess = new Vector() ;
	}

	@Override
	protected void readContent( XMLScanner scanner ) throws XMLScanException {
		// Content that starts with an end tag or any other element is rejected here, so an
		// EncryptedData with no children cannot be read.
		if( scanner.atStartElement( "http://www.w3.org/2001/04/xmlenc#", "EncryptionMethod" )
			||
			scanner.atStartElement( "http://www.w3.org/2000/09/xmldsig#", "KeyInfo" )
			||
			scanner.atStartElement( CipherData.NSURI, CipherData.LCNAME ) ) {
			// do nothing we can continue
		}else {
			// else signal unexpected element error condition
			throw new XMLScanException( "Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName() ) ;
		}
		// Greedy loop: for the children EM, KI, KI, CD it reads one EncryptionMethod, then the
		// next loop reads two KeyInfo elements.
		while( scanner.atStartElement( "http://www.w3.org/2001/04/xmlenc#", "EncryptionMethod" ) ) {
			// create object
			EncryptionMethod eEncryptionMethod = new EncryptionMethod( "http://www.w3.org/2001/04/xmlenc#", "EncryptionMethod", scanner
				.mapNamespaceURIToPrefix( "http://www.w3.org/2001/04/xmlenc#" ) ) ;
			// call its readContent method
			eEncryptionMethod.unmarshal( scanner ) ;
			this.eEncryptionMethods.addElement( eEncryptionMethod ) ;
		}
		// An EncryptionMethod placed after a KeyInfo is not read by either loop and then fails the
		// CipherData check below.
		while( scanner.atStartElement( "http://www.w3.org/2000/09/xmldsig#", "KeyInfo" ) ) {
			// create object
			KeyInfoType eKeyInfo = new KeyInfoType( "http://www.w3.org/2000/09/xmldsig#", "KeyInfo", scanner
				.mapNamespaceURIToPrefix( "http://www.w3.org/2000/09/xmldsig#" ) ) ;
			// call its readContent method
			eKeyInfo.unmarshal( scanner ) ;
			this.eKeyInfos.addElement( eKeyInfo ) ;
		}
		// Reached after both optional groups, so the current element must be CipherData or the
		// read throws.
		if( scanner.atStartElement( CipherData.NSURI, CipherData.LCNAME ) ) {
			// create object
			this.eCipherData = new CipherData( CipherData.NSURI, CipherData.LCNAME, scanner
				.mapNamespaceURIToPrefix( CipherData.NSURI ) ) ;
			// call its readContent method
			this.eCipherData.unmarshal( scanner ) ;
			// EncryptionProperties are looked for only after CipherData has been read, matching
			// the required order.
			while( scanner.atStartElement( "http://www.w3.org/2001/04/xmlenc#", "EncryptionProperties" ) ) {
				// create object
				EncryptionProperties eEncryptionProperties = new EncryptionProperties( "http://www.w3.org/2001/04/xmlenc#", "EncryptionProperties", scanner
					.mapNamespaceURIToPrefix( "http://www.w3.org/2001/04/xmlenc#" ) ) ;
				// call its readContent method
				eEncryptionProperties.unmarshal( scanner ) ;
				this.eEncryptionPropertiess.addElement( eEncryptionProperties ) ;
			}
		}else {
			// else signal unexpected element error condition
			throw new XMLScanException( "Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName() ) ;
		}
	}

	@Override
	protected void writeContent( XMLWriter writer ) throws IOException {
		for( int i = 0; i < this.eEncryptionMethods.size(); i++ ) {
			EncryptionMethod eEncryptionMethod = (EncryptionMethod)this.eEncryptionMethods.elementAt( i ) ;
			eEncryptionMethod.marshal( writer ) ;
		}
		for( int i = 0; i < this.eKeyInfos.size(); i++ ) {
			KeyInfoType eKeyInfo = (KeyInfoType)this.eKeyInfos.elementAt( i ) ;
			eKeyInfo.marshal( writer ) ;
		}
		// The check comes after the methods and key infos, so the writer has already received
		// those elements when it throws.
		if( this.eCipherData == null )
			throw new IOException( "The CipherData element is NULL!" ) ;
		this.eCipherData.marshal( writer ) ;
		// EncryptionProperties are written last, keeping the same order that readContent expects.
		for( int i = 0; i < this.eEncryptionPropertiess.size(); i++ ) {
			EncryptionProperties eEncryptionProperties = (EncryptionProperties)this.eEncryptionPropertiess.elementAt( i ) ;
			eEncryptionProperties.marshal( writer ) ;
		}
	}

	@Override
	protected void readAttributes( XMLScanner scanner ) throws XMLScanException {
		// for each attribute in the element
		XMLScanner.AttributeSet attrs = scanner.getAttributes() ;
		// An unqualified attribute matches at most one branch of the else-if chain, and unmatched
		// or namespaced attributes are ignored.
		for( int ai = 0; ai < attrs.size(); ai++ ) {
			String ansuri = attrs.getNSURI( ai ) ;
			String alcname = attrs.getLCName( ai ) ;
			String avalue = attrs.getValue( ai ) ;
			// "Id"
			if( ansuri.equals( "" ) && alcname.equals( "Id" ) ) {
				this.aId = avalue ;
			}else
			// "Type"
			if( ansuri.equals( "" ) && alcname.equals( "Type" ) ) {
				this.aType = avalue ;
			}else
			// "MimeType"
			if( ansuri.equals( "" ) && alcname.equals( "MimeType" ) ) {
				this.aMimeType = avalue ;
			}else
			// "Encoding"
			if( ansuri.equals( "" ) && alcname.equals( "Encoding" ) ) {
				this.aEncoding = avalue ;
			}
		}
	}

	@Override
	protected void writeAttributes( XMLWriter writer ) throws IOException {
		// attribute "Id"
		if( this.aId != null ) {
			writer.attribute( "Id", this.aId ) ;
		}
		// attribute "Type"
		if( this.aType != null ) {
			writer.attribute( "Type", this.aType ) ;
		}
		// attribute "MimeType"
		if( this.aMimeType != null ) {
			writer.attribute( "MimeType", this.aMimeType ) ;
		}
		// attribute "Encoding"
		if( this.aEncoding != null ) {
			writer.attribute( "Encoding", this.aEncoding ) ;
		}
	}

	/** Accessor Method */
	public Vector getEncryptionMethods() { return this.eEncryptionMethods ; }
	/** Mutator Method */
	public void setEncryptionMethods( Vector eEncryptionMethods ) {
		// Replaces the list by reference, and it must hold only EncryptionMethod objects or
		// writeContent's cast fails.
		this.eEncryptionMethods = eEncryptionMethods ;
	}

	/** Accessor Method */
	public Vector getKeyInfos() { return this.eKeyInfos ; }
	/** Mutator Method */
	public void setKeyInfos( Vector eKeyInfos ) {
		// Must hold only KeyInfoType objects because writeContent casts each element.
		this.eKeyInfos = eKeyInfos ;
	}

	/** Accessor Method */
	public CipherData getCipherData() { return this.eCipherData ; }
	/** Mutator Method */
	public void setCipherData( CipherData eCipherData ) {
		// Setting null makes a later writeContent throw.
		this.eCipherData = eCipherData ;
	}

	/** Accessor Method */
	public Vector getEncryptionPropertiess() { return this.eEncryptionPropertiess ; }
	/** Mutator Method */
	public void setEncryptionPropertiess( Vector eEncryptionPropertiess ) {
		// Must hold only EncryptionProperties objects because writeContent casts each element.
		this.eEncryptionPropertiess = eEncryptionPropertiess ;
	}

	/** Accessor Method */
	public String getId() { return this.aId ; }
	/** Mutator Method */
	public void setId( String aId ) {
		// Null removes the Id attribute from the output.
		this.aId = aId ;
	}

	/** Accessor Method */
	public String getType() { return this.aType ; }
	/** Mutator Method */
	public void setType( String aType ) {
		this.aType = aType ;
	}

	/** Accessor Method */
	public String getMimeType() { return this.aMimeType ; }
	/** Mutator Method */
	public void setMimeType( String aMimeType ) {
		this.aMimeType = aMimeType ;
	}

	/** Accessor Method */
	public String getEncoding() { return this.aEncoding ; }
	/** Mutator Method */
	public void setEncoding( String aEncoding ) {
		this.aEncoding = aEncoding ;
	}

}

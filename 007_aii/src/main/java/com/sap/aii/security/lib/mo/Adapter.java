package com.sap.aii.security.lib.mo;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.aii.security.lib.exception.IllegalArgumentException;
import com.sap.tc.logging.Location;

import java.io.IOException;

/**
 * <p>
 * This class defines the MLS Adapter object as MODS (Message-Location-Service).
 * </p>
 *
 */
public class Adapter extends XMLMarshallableObject {

	/* 
	 * Variable declaration area
	 * --------------------------------------------------------------------
	 */
	 
	/** The Location Instance for logging */
	private static final Location LOCATION = Location.getLocation(Adapter.class);

  
	/** The Namespace */
	public static final String NSURI  = "http://sap.com/xi/XI/Message/30/mls";
  
  
  /** The Local-Name */
	public static final String LCNAME = "Adapter";
  
  
  /** The Prefix-String */
	public static final String PREFIX = "mls";
	
	
	// The AdapterType container
	private AdapterType adapterType = null;
	
	
	// The AdapterSWCV container
	private AdapterSWCV adapterSWCV = null;
	
	
	// The AdapterNamespace container
	private AdapterNamespace adapterNamespace = null;
	
	
	// The AdapterDirection container
	private AdapterDirection adapterDirection = null;

  
	/**
	 * <p>
	 * This is the constructor with all containers.
	 * </p>
	 * @param adapterType   The Adapter-Type.
	 * @param adapterSWCV   The Adapter-SWCV.
	 * @param adapterNamespace   The Adapter-Namespace.
	 * @param adapterDirection   The Adapter-Direction.
	 * @throws IllegalArgumentException if the input checks fail.
	 */
  public Adapter( AdapterType adapterType, AdapterSWCV adapterSWCV, AdapterNamespace adapterNamespace, AdapterDirection adapterDirection ) throws IllegalArgumentException {
    // The delegation sets the element name to mls:Adapter in the MLS namespace before the
    // containers are checked.
    this( NSURI, LCNAME, PREFIX );
  	final String METHOD = "Adapter( AdapterType, AdapterSWCV, AdapterNamespace, AdapterDirection )";
  	
  	// All four containers are required when the object is built in code. Each null check reports
  	// the class name of the missing container.
  	if( adapterType == null ) {
  		throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { IllegalArgumentException.class.getSimpleName(), METHOD, "NULL", AdapterType.class.getName() }, null );
  	}
  	if( adapterSWCV == null ) {
  		throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { IllegalArgumentException.class.getSimpleName(), METHOD, "NULL", AdapterSWCV.class.getName() }, null );
  	}
  	if( adapterNamespace == null ) {
  		throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { IllegalArgumentException.class.getSimpleName(), METHOD, "NULL", AdapterNamespace.class.getName() }, null );
  	}
  	if( adapterDirection == null ) {
  		throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { IllegalArgumentException.class.getSimpleName(), METHOD, "NULL", AdapterDirection.class.getName() }, null );
  	}
  	
  	// Fields are set only after every check has passed, so a built Adapter always has all four
  	// children.
  	this.adapterType = adapterType;
  	this.adapterSWCV = adapterSWCV;
  	this.adapterNamespace = adapterNamespace;
  	this.adapterDirection = adapterDirection;
  }
  
  
  /**
   * <p>
   * This is the constructor.
   * </p>
   * @param nsURI The Namespace.
   * @param lcName The Local-Name.
   * @param prefix The Prefix-String.
   */
  protected Adapter( String nsURI, String lcName, String prefix ) {
		// Used by the public constructor, and open to subclasses or unmarshalling that start empty
		// and fill the fields in readContent.
		super( nsURI, lcName, prefix );
	}
	
	
  /* (non-Javadoc)
   * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject#readContent(com.sap.aii.af.sdk.xi.util.XMLScanner)
   */
  protected void readContent( XMLScanner scan ) throws XMLScanException {

  	// Check for the existence of the container
   	while( scan.atStartElement( NSURI, AdapterType.LCNAME ) || scan.atStartElement( NSURI, AdapterSWCV.LCNAME ) || scan.atStartElement( NSURI, AdapterNamespace.LCNAME ) || scan.atStartElement( NSURI, AdapterDirection.LCNAME ) ) {
  		// The loop reads child elements in any order while one of the four known names is next.
  		// Each child is matched against this class's NSURI, which equals the NSURI of all four
  		// child classes.
  		if( scan.atStartElement( NSURI, AdapterType.LCNAME ) ) {
  			// A repeated element replaces the earlier one, so the last occurrence wins. An unknown
  			// element ends the loop and is left for the caller's scanner.
  			adapterType = new AdapterType( AdapterType.NSURI, AdapterType.LCNAME, AdapterType.PREFIX );
  			// unmarshal is expected to move the scanner past the child element. Otherwise the
  			// while condition would stay true and loop forever.
  			adapterType.unmarshal( scan );
  		}
    	else if( scan.atStartElement( NSURI, AdapterSWCV.LCNAME ) ) {
      	adapterSWCV = new AdapterSWCV( AdapterSWCV.NSURI, AdapterSWCV.LCNAME, AdapterSWCV.PREFIX );
      	adapterSWCV.unmarshal( scan );
    	}
    	else if( scan.atStartElement( NSURI, AdapterNamespace.LCNAME ) ) {
      	adapterNamespace = new AdapterNamespace( AdapterNamespace.NSURI, AdapterNamespace.LCNAME, AdapterNamespace.PREFIX );
      	adapterNamespace.unmarshal( scan );
    	}
    	else if( scan.atStartElement( NSURI, AdapterDirection.LCNAME ) ) {
      	adapterDirection = new AdapterDirection( AdapterDirection.NSURI, AdapterDirection.LCNAME, AdapterDirection.PREFIX );
      	adapterDirection.unmarshal( scan );
    	}
    }
  }
  	
  
  /* (non-Javadoc)
   * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject#writeContent(com.sap.aii.af.sdk.xi.util.XMLWriter)
   */
  protected void writeContent( XMLWriter writer ) throws IOException {
  	// Because unmarshalling may leave fields null, each child is written only if present. Output
  	// order is always Type, SWCV, Namespace, Direction, whatever the input order was.
  	if( adapterType != null )
      adapterType.marshal( writer );
    if( adapterSWCV != null )
      adapterSWCV.marshal( writer );
    if( adapterNamespace != null )
      adapterNamespace.marshal( writer );
    if( adapterDirection != null )
      adapterDirection.marshal( writer );
  }
  

	/**
	 * <p>
	 * This returns the Adapter-Type container.
	 * </p>
	 * @return   The Adapter-Type container.
	 */
	public AdapterType getAdapterType() {
		// This may return null after unmarshalling from XML that lacked this element. The same
		// holds for the other getters.
		return adapterType;
	}
	
	
	/**
	 * <p>
	 * This returns the Adapter-SWCV container.
	 * </p>
	 * @return   The Adapter-SWCV container.
	 */
	public AdapterSWCV getAdapterSWCV() {
		return adapterSWCV;
	}
  

	/**
	 * <p>
	 * This returns the Adapter-Namespace container.
	 * </p>
	 * @return   The Adapter-Namespace container.
	 */
	public AdapterNamespace getAdapterNamespace() {
		return adapterNamespace;
	}
	

	/**
	 * <p>
	 * This returns the Adapter-Direction container.
	 * </p>
	 * @return   The Adapter-Direction container.
	 */
	public AdapterDirection getAdapterDirection() {
		return adapterDirection;
	}
} // End of Adapter

package com.sap.aii.security.lib.mo;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.aii.security.lib.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.util.Locale;

/**
 * <p>
 * This class defines the Adapter-Direction object as MODS (Message-Location-Service).
 * </p>
 *
 */
public class AdapterDirection extends XMLMarshallableObject {

  /* 
   * Variable declaration area
   * --------------------------------------------------------------------
   */
   
  /** The Location Instance for logging */
  private static final Location LOCATION = Location.getLocation(AdapterDirection.class);

  
  /** The Category for Security-Logging */
  private static final Category CATEGORY = Categories.SECURITY_ROOT;
  
  /** The Namespace */
  public static final String NSURI = "http://sap.com/xi/XI/Message/30/mls";
  
  
  /** The Local-Name */
  public static final String LCNAME = "AdapterDirection";
  
  
  /** The Prefix-String */
  public static final String PREFIX = "mls";
  
  
  // The Message-Direction DIRECTION_INBOUND default for MLS Version 3.0
  public static final String DIRECTION_INBOUND = "INBOUND";
  
  
  // The Message-Direction DIRECTION_OUTBOUND default for MLS Version 3.0
  public static final String DIRECTION_OUTBOUND = "OUTBOUND";
  
  
  // The Message-Direction value
  private String value = null;

  
  /**
   * <p>
   * This is the constructor with the direction value.
   * </p>
   * @param value   INBOUND or OUTBOUND.
   * @throws IllegalArgumentException if the input checks fail.
   */
  public AdapterDirection( String value ) throws IllegalArgumentException {
    // The delegation sets the element name to mls:AdapterDirection before the value is checked.
    this( NSURI, LCNAME, PREFIX );
    final String METHOD = "AdapterDirection( String )";
  	
    // The null check has to come before toUpperCase, which would otherwise throw a
    // NullPointerException.
    if( value == null ) {
  	  throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { IllegalArgumentException.class.getSimpleName(), METHOD, "NULL", AdapterDirection.class.getName() }, null );
    }
    // Check if the Message-Direction is INBOUND or OUTBOUND ( not case-sensitive )
    final String direction = value.toUpperCase( Locale.ENGLISH );
    // The check is case-insensitive. For example, "inbound" becomes "INBOUND" and is accepted,
    // while "IN" is rejected.
    if( ! DIRECTION_INBOUND.equals( direction ) && ! DIRECTION_OUTBOUND.equals( direction ) ) {
		  // The error text holds the uppercased value, not the raw input.
		  throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { IllegalArgumentException.class.getSimpleName(), METHOD, "'The Message-Direction-Value is eather INBOUND nor OUTBOUND instead: " + direction + "'", "Message-Direction" }, null );
    }
  	if( LOCATION.beDebug() ) {
  	  LOCATION.debugT( CATEGORY, "AdapterDirection " + METHOD, "Value: {0}.", new Object[] { direction } );
    }
  	
  	// The stored value is always one of the two constants when it is built in code. For example,
  	// "Outbound" is stored as "OUTBOUND".
  	this.value = direction;
  }
  
  
  /**
   * <p>
   * This is the constructor.
   * </p>
   * @param nsURI The Namespace.
   * @param lcName The Local-Name.
   * @param prefix The Prefix-String.
   */
  protected AdapterDirection( String nsURI, String lcName, String prefix ) {
    super( nsURI, lcName, prefix );
  }
  
  
  /* (non-Javadoc)
   * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject#readContent(com.sap.aii.af.sdk.xi.util.XMLScanner)
   */
  protected void readContent( XMLScanner scan ) throws XMLScanException {
  	// Check if the container has the Direction as string value
    if( scan.atCharacters() ) {
    	// Values read from XML skip the constructor's INBOUND/OUTBOUND check and the uppercasing,
    	// so any text is kept as it stands.
    	value = scan.getValue();
    	// This moves past the character data, so the caller's scanner next sees the closing tag.
    	scan.next();
    }
  }
  
    
  /* (non-Javadoc)
   * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject#writeContent(com.sap.aii.af.sdk.xi.util.XMLWriter)
   */
  protected void writeContent( XMLWriter writer ) throws IOException {
    // An element with no text leaves the value null, and that writes an empty element.
    if( value != null ) {
      writer.characters( value );
    }
  }
  

  /**
   * <p>
   * This returns the Message-Direction.
   * </p>
   * @return   The Message-Direction.
   */
  public String getValue() {
    return value;
  }
} // End of AdapterDirection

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

/**
 * <p>
 * This class defines the Adapter-Namespace object as MODS (Message-Location-Service).
 * </p>
 *
 */
public class AdapterNamespace extends XMLMarshallableObject {

  /* 
   * Variable declaration area
   * --------------------------------------------------------------------
   */
   
  /** The Location Instance for logging */
  private static final Location LOCATION = Location.getLocation(AdapterNamespace.class);

  
  /** The Category for Security-Logging */
  private static final Category CATEGORY = Categories.SECURITY_ROOT;
  
  
  /** The Namespace */
  public static final String NSURI = "http://sap.com/xi/XI/Message/30/mls";
  
  
  /** The Local-Name */
  public static final String LCNAME = "AdapterNamespace";
  
  
  /** The Prefix-String */
  public static final String PREFIX = "mls";
  
    
  // The Adapter-Namespace XI default for MLS Version 3.0
  public static final String ADAPTER_NS_XI_30 = "http://sap.com/xi/XI/System"; 


  // The Adapter-Namespace value
  private String value = null;
  
  /**
   * <p>
   * This is the constructor with the Adapter-Namespace value.
   * </p>
   * @param value The Adapter-Namespace value.
   * @throws IllegalArgumentException if the input checks fail.
   */
  public AdapterNamespace( String value ) throws IllegalArgumentException {
    // The delegation sets the element name to mls:AdapterNamespace.
    this( NSURI, LCNAME, PREFIX );
    final String METHOD = "AdapterNamespace( String )";
  	
    // Only null is rejected. The value is not checked against ADAPTER_NS_XI_30 or any URI format.
    if( value == null ) {
  	  throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { IllegalArgumentException.class.getSimpleName(), METHOD, "NULL", AdapterNamespace.class.getName() }, null );
    }
  	if( LOCATION.beDebug() ) {
  	  LOCATION.debugT( CATEGORY, "AdapterNamespace " + METHOD, "Value: {0}.", new Object[] { value } );
    }
  	
  	// The value is stored as it stands, with no case change or trimming.
  	this.value = value;
  }
  
    
  /**
   * <p>
   * This is the constructor.
   * </p>
   * @param nsURI The Namespace.
   * @param lcName The Local-Name.
   * @param prefix The Prefix-String.
   */
  protected AdapterNamespace( String nsURI, String lcName, String prefix ) {
    super( nsURI, lcName, prefix );
  }
  
    
  /* (non-Javadoc)
   * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject#readContent(com.sap.aii.af.sdk.xi.util.XMLScanner)
   */
  protected void readContent( XMLScanner scan ) throws XMLScanException {
  	// Check if the container has the Adapter-Namespace as string value
    if( scan.atCharacters() ) {
    	// Text read from XML replaces the value without any check. If no text is present, it stays
    	// null.
    	value = scan.getValue();
    	// This moves past the text node, so the parent sees the end of this element.
    	scan.next();
    }
  }
  
    
  /* (non-Javadoc)
   * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject#writeContent(com.sap.aii.af.sdk.xi.util.XMLWriter)
   */
  protected void writeContent( XMLWriter writer ) throws IOException {
    // A null value produces an empty element rather than an error.
    if( value != null ) {
      writer.characters( value );
    }
  }
  

  /**
   * <p>
   * This returns the Adapter-Namespace.
   * </p>
   * @return   The Adapter-Namespace.
   */
  public String getValue() {
    return value;
  }
} // End of AdapterNamespace

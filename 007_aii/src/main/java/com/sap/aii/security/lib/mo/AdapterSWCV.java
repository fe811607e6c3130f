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
 * This class defines the Adapter-SWCV object as MODS (Message-Location-Service).
 * </p>
 *
 */
public class AdapterSWCV extends XMLMarshallableObject {

  /* 
   * Variable declaration area
   * --------------------------------------------------------------------
   */
   
  /** The Location Instance for logging */
  private static final Location LOCATION = Location.getLocation(AdapterSWCV.class);

  
  /** The Category for Security-Logging */
  private static final Category CATEGORY = Categories.SECURITY_ROOT;
  
  
  /** The Namespace */
  public static final String NSURI  = "http://sap.com/xi/XI/Message/30/mls";
  
  
  /** The Local-Name */
  public static final String LCNAME  = "AdapterSWCV";
  
  
  /** The Prefix-String */
  public static final String PREFIX  = "mls";


  // The Adapter-SWCV XI default for MLS Version 3.0
  public static final String ADAPTER_SWCV_XI_30 = "1879eed07b4e11d987c6c81c0a114c15"; 
	
  // The Adapter-SWCV value
  private String value = null;
    
  /**
   * <p>
   * This is the constructor with the Adapter-SWCV value.
   * </p>
   * @param value The Adapter-SWCV value.
   * @throws IllegalArgumentException if the input checks fail.
   */
  public AdapterSWCV( String value ) throws IllegalArgumentException {
    // The delegation sets the element name to mls:AdapterSWCV.
    this( NSURI, LCNAME, PREFIX );
    final String METHOD = "AdapterSWCV( String )";
  	
    // Only null is rejected. The value is not checked against ADAPTER_SWCV_XI_30 or any length or
    // format.
    if( value == null ) {
  	  throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { IllegalArgumentException.class.getSimpleName(), METHOD, "NULL", AdapterSWCV.class.getName() }, null );
    }
  	if( LOCATION.beDebug() ) {
  	  LOCATION.debugT( CATEGORY, "AdapterSWCV " + METHOD, "Value: {0}.", new Object[] { value } );
    }
  	
  	// The value is stored as it stands, including its case.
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
  protected AdapterSWCV( String nsURI, String lcName, String prefix ) {
    super( nsURI, lcName, prefix );
  }
  
  
  /* (non-Javadoc)
   * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject#readContent(com.sap.aii.af.sdk.xi.util.XMLScanner)
   */
  protected void readContent( XMLScanner scan ) throws XMLScanException {
  	// Check if the container has the Adapter-SWCV as string value
    if( scan.atCharacters() ) {
    	// Text read from XML replaces the value without any check. If no text is present, it stays
    	// null.
    	value = scan.getValue();
    	// This moves the scanner past the text, so the end tag is next.
    	scan.next();
    }
  }
  

  /* (non-Javadoc)
   * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject#writeContent(com.sap.aii.af.sdk.xi.util.XMLWriter)
   */
  protected void writeContent( XMLWriter writer ) throws IOException {
    // A null value writes an empty element.
    if( value != null ) {
      writer.characters( value );
    }
  }

    
  /**
   * <p>
   * This returns the Adapter-SWCV.
   * </p>
   * @return   The Adapter-SWCV.
   */
  public String getValue() {
    return value;
  }
} // End of AdapterSWCV

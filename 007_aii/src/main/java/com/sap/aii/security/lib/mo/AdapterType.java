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
 * This class defines the Adapter-Type object as MODS (Message-Location-Service).
 * </p>
 *
 */
public class AdapterType extends XMLMarshallableObject {

  /* 
   * Variable declaration area
   * --------------------------------------------------------------------
   */
   
   /** The Location Instance for logging */
   private static final Location LOCATION = Location.getLocation(AdapterType.class);

  
  /** The Category for Security-Logging */
  private static final Category CATEGORY = Categories.SECURITY_ROOT;
  
  
  /** The Namespace */
  public static final String NSURI  = "http://sap.com/xi/XI/Message/30/mls";
  
  
  /** The Local-Name */
  public static final String LCNAME  = "AdapterType";
  
  
  /** The Prefix-String */
  public static final String PREFIX  = "mls";

	
	// The Adapter-Type XI default for MLS Version 3.0
	public static final String ADAPTER_TYPE_XI_XI_30	= "XI";
	
	
	// The Adapter-Type SOAP default for MLS Version 3.0
	public static final String ADAPTER_TYPE_SOAP_XI_30	= "SOAP";
	
	
	// The Adapter-Type RNIF default for MLS Version 3.0
	public static final String ADAPTER_TYPE_RNIF_XI_30	= "RNIF";
	
	
	// The Adapter-Type MAIL default for MLS Version 3.0
	public static final String ADAPTER_TYPE_MAIL_XI_30	= "Mail";
	
	// The Adapter-Type value
	private String value = null;
    
  /**
   * <p>
   * This is the constructor with the Adapter-Type value.
   * </p>
   * @param value The Adapter-Type value.
   * @throws IllegalArgumentException if the input checks fail.
   */
  public AdapterType( String value ) throws IllegalArgumentException {
    // The delegation sets the element name to mls:AdapterType.
    this( NSURI, LCNAME, PREFIX );
    final String METHOD = "AdapterType( String )";
  	
    // Only null is rejected. The value is not limited to the XI, SOAP, RNIF or Mail constants.
    if( value == null ) {
  	  throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { IllegalArgumentException.class.getSimpleName(), METHOD, "NULL", AdapterType.class.getName() }, null );
    }
  	if( LOCATION.beDebug() ) {
  	  LOCATION.debugT( CATEGORY, "AdapterType " + METHOD, "Value: {0}.", new Object[] { value } );
    }
  	
  	// The value is stored as it stands. Matching against the constants is case-sensitive wherever
  	// it is done, for example "Mail" and not "MAIL".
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
  protected AdapterType( String nsURI, String lcName, String prefix ) {
    super( nsURI, lcName, prefix );
  }
  
    
  /* (non-Javadoc)
   * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject#readContent(com.sap.aii.af.sdk.xi.util.XMLScanner)
   */
  protected void readContent( XMLScanner scan ) throws XMLScanException {
  	// Check if the container has the Adapter-Type as string value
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
   * This returns the Adapter-Type.
   * </p>
   * @return   The Adapter-Type.
   */
  public String getValue() {
    return value;
  }
} // End of AdapterType

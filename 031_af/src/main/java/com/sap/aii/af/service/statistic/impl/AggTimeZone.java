package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * <p>Defines the time zone of the message log entries.<p>
 * 
 * @version 				$Revision: #1 $
 */
public class AggTimeZone extends XMLMarshallableObject {
    
  //
  // Static attributes.
  //
  
	/**
	 * Ensures version compatibility. <br/>
	 */
  static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/AggTimeZone.java#1 $";
  
	/**
	 * Indicates the trace. <br/>
	 */
  private static final Trace TRACE = new Trace( VERSION_ID );       

  /**
   * Constant value. <br/>
   */  
  public static final String NSURI = "http://sap.com/xi/XI/Message/30";

  /**
   * Constant value. <br/>
   */    
  public static final String LCNAME= "AggTimeZone";

  /**
   * Constant value. <br/>
   */    
  public static final String PREFIX= "sap";
  
  /**
	 * Indicates the time zone offset.<br/>
	 */      
  private String 			value = "";  

  //
  // Implements abstract methods.
  //

  /**
   * Reads the content.
   * @param aXMLScanner						The current {@link XMLScanner}
   * @throws XMLScanException
   */
  protected void readContent( XMLScanner aXMLScanner ) throws XMLScanException {
    // Only character content is read; an empty element leaves the value at its previous content,
    // which starts out as "".
    if ( aXMLScanner.atCharacters() ) {
      value = aXMLScanner.getValue();
      aXMLScanner.next();       
    }
  }

  /**
   * Writes the content.
   * @param aXMLWriter						The current {@link XMLWriter}
   * @throws IOException
   */
  protected void writeContent( XMLWriter aXMLWriter ) throws IOException {
    aXMLWriter.characters( value );
  }
   
 	/**
 	 * Returns the time zone.<br/>
 	 * @return					The current time zone as {@link String}.
 	 */
  public String getValue() {
    return this.value;
  }
  
  /**
   * Sets the time zone.<br/>
   * @param timeZone					The current time zone as {@link String}.
   */
  public void setValue(String timeZone) {
    // Null is ignored, so the value is never null and writeContent always gets a string.
    if ( timeZone != null ) {
      this.value = timeZone;
    }
  }
  
  //
  // Overrides class Object.
  //
	
	/**
	 * Returns the {@link String} representation.
	 * @return					A {@link String} representation
	 * @see                     java.lang.Object#toString()
	 */
  public String toString() {
    return "AggTimeZone: " + value;
  }
  
  //
  // Constructor of the current class
  //
  
  /**
   * Setups a new {@link AggTimeZone}.<br/>
   */
  protected AggTimeZone(){
    // The default constructor binds the element to sap:AggTimeZone in the XI 3.0 message
    // namespace.
    this( NSURI, LCNAME, PREFIX );
  }
  
  /**
   * Setups a specific {@link AggTimeZone}.<br/>
     * @param nsuri       				The NSURI
     * @param lcname      				The lcname
     * @param prefix      					The prefix
     */
  protected AggTimeZone( String nsuri, String lcname, String prefix ){
    super( nsuri, lcname, prefix );
  }
}

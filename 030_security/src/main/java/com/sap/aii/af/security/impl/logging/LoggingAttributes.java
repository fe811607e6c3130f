package com.sap.aii.af.security.impl.logging;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;

/**
 * Description: The LoggingAttributes holds whether a SignedMessage
 *              is logged and the Location where it is logged.
 */
public class LoggingAttributes implements Serializable
{
  /**
   * Trace location is per class, so entries from this class are filed under LoggingAttributes.
   */
  static final Location LOCATION 
    = Location.getLocation( LoggingAttributes.class ); 
    
  static final Category CATEGORY 
    = Categories.SECURITY_ROOT; 
  
  /**
   * Location of the File where to store the SignedMessage. <br>
   */
  private String logLocation = null;
  
  /**
   * Whether the SignedMessage is to be logged. <br>
   */
  private boolean isMessageLogged = false;
  
  /***************************************************************************
   * Constructors:
   * *************************************************************************
   */

  /**
   * @param  bIsMessageLogged  Whether the SignedMessage is to be logged.
   * @param  sLogLocation      Location of the File where to store 
   *                           the SignedMessage.
   */
  public LoggingAttributes( boolean bIsMessageLogged,
                            String  sLogLocation )
  {
    // Neither argument is checked; the log location may be null even when logging is switched on.
    this.isMessageLogged = bIsMessageLogged;
    
    this.logLocation     = sLogLocation;
  }  
  
  /***************************************************************************
   * Methods:
   * *************************************************************************
   */
  /**
   * Set the isMessageLogged-Flag. <br>
   */    
  public void setIsMessageLogged( boolean isMessageLogged )
  {
    this.isMessageLogged = isMessageLogged;
  }

  /**
   * @return The isMessageLogged-Flag. <br>
   */  
  public boolean getIsMessageLogged()
  {
    return this.isMessageLogged;  
  }
  
  /**
   * This Method sets Location of the File where to store 
   * the SignedMessage <br>
   */ 
  public void setLogLocation( String logLocation )
  {
    final String METHOD 
      = "setLogLocation()";
    
    LOCATION.entering( CATEGORY,
                       "Enter LoggingAttributes.{0} with Log-Location: {1}.", 
                       new Object[]{ METHOD, 
                                     logLocation } ); 
    
    // Null is accepted here as well, so callers must check the location before writing the
    // message.
    this.logLocation = logLocation;
    
    LOCATION.exiting();                              
  }
  
  /**
   * @return Location of the File where to store 
   *         the SignedMessage
   */  
  public String getLogLocation()
  { 
    final String METHOD 
      = "getLogLocation()";
      
    LOCATION.entering( CATEGORY,
                       "getLogLocation()");

    LOCATION.exiting( this.logLocation );
    
    return this.logLocation; 
  } 
}

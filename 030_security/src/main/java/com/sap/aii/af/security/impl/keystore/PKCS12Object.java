package com.sap.aii.af.security.impl.keystore;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

/**
 * Description: The PKCS12Object implementes the CertificateKeySpecifications
 *              for receving the PrivateKey of type "PKCS12" e.g. in a java.io.File
 *              from the IO.
 */
public class PKCS12Object extends CertificateKeySpecification 
{
  /**
   * Trace location is per class, so entries from this object are filed under PKCS12Object.
   */
  static final Location LOCATION 
    = Location.getLocation( PKCS12Object.class ); 
    
  static final Category CATEGORY 
    = Categories.SECURITY_ROOT; 
  
  /**
   * File Location where the PrivateKey and Certificate are stored in. <br>
   */
  private String fileLocation = null;
  
  /**
   * Password for the PrivateKey or the Certificate. <br>
   */
  private String password = null;
  
  /**
   * Specification whether the Certificate-Chain is stored 
   * in the PKCS12-File too. <br>
   */
  boolean certificateChain = false;

  /***************************************************************************
   * Constructors:
   * *************************************************************************
   */

  /**
   * @param  sFileLocation     File Location of the PrivateKey in PKCS12 Format 
   * @param  sPassword         Password for the Accessing of the PrivateKey e.g. 
   * @param  bCertificateChain Certificate-Chain is stored in the PrivateKey-File 
   */
  public PKCS12Object( String  sFileLocation,
                       String  sPassword, 
                       boolean bCertificateChain )
                    throws com.sap.aii.af.security.impl.exception.IllegalArgumentException
  {
    final String METHOD 
      = "PKCS12Object( String, String, boolean )";
     
    // The password itself is never written to the trace.
    LOCATION.entering( CATEGORY,
                       "Enter PKCS12Object.{0} " +
                       "with File-Location: {1}, Password: {2}, Certificate-Chain: {3}.", 
                       new Object[]{ METHOD, 
                                     sFileLocation, 
                                     ( sPassword == null ? null : "********" ), 
                                     new Boolean( bCertificateChain )} );
    
    // Both the file location and the password must be non-null here; an empty string still passes.
    if( sFileLocation == null )
    {
      // The trace is closed before the throw so entering() and exiting() stay paired.
      LOCATION.exiting();
      
      throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException( 
                "IllegalArgumentException in Method: " +
                "PKCS12Object( String, String, boolean ). " +
                "The File-Location == NULL." );
    } 
    if( sPassword == null )
    {
      LOCATION.exiting();
      
      throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException( 
                "IllegalArgumentException in Method: " +
                "PKCS12Object( String, String, boolean ). " +
                "The Password == NULL." );
    }   

    // Fields are set only after both checks pass; the chain flag has no setter, so it is fixed
    // from here on.
    this.fileLocation = sFileLocation;
    this.password = sPassword;
    this.certificateChain = bCertificateChain; 
    
    LOCATION.exiting(); 
  }
  
  /***************************************************************************
   * Methods:
   * *************************************************************************
   */  
  
  /**
   * @return The File-Location of the PrivateKey.  
   */
  public String getFileLocation()
  {
    final String METHOD 
      = "getFileLocation()";
      
    LOCATION.entering( CATEGORY,
                       "getFileLocation()");

    LOCATION.exiting( this.fileLocation );
    
    return this.fileLocation; 
  }

  /**
   * @return The Password for the PrivateKey or the Certificate. 
   */
  public String getPassword()
  {
    final String METHOD 
      = "getPassword()";
      
    LOCATION.entering( CATEGORY,
                       "getPassword()");

    // exiting() takes no value so the password never appears in the trace.
    LOCATION.exiting();
    
    return this.password; 
  } 

  /**
   * @return The Certificate-Chain from the PrivateKey. 
   */
  public boolean getCertificateChain()
  {
    return this.certificateChain; 
  }
}

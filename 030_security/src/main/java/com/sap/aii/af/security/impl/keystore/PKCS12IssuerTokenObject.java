package com.sap.aii.af.security.impl.keystore;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

/**
 * Description: The PKCS12IssuerTokenObject implements the
 *              CertificateKeySpecifications for receving the 
 *              PrivateKey of type "PKCS12" e.g. in a java.io.File 
 *              from the IO and the Certificate in a LDAP given by 
 *              the "Subject" and the Issuer e.g. in a Social Key.
 */
public class PKCS12IssuerTokenObject extends CertificateKeySpecification 
{
  /**
   * Trace location is per class, so entries from this object are filed under
   * PKCS12IssuerTokenObject.
   */
  static final Location LOCATION 
    = Location.getLocation( PKCS12IssuerTokenObject.class ); 
    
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
   * Issuer of the Certificate e.g. a Social Key. <br>
   */
  private String issuer = null;
  
  /**
   * Subject of the Certificate e.g. in a LDAP. <br>
   */
  private String subject = null;

  /**
   * Specification whether the CertificateChain is stored 
   * in the PKCS12-File too. <br>
   */
  boolean certificateChain = false;
  
  /***************************************************************************
   * Constructors:
   * *************************************************************************
   */

  /**
   * @param  sFileLocation    File Location of the PrivateKey in PKCS12 Format 
   * @param  sPassword        Password for the Accessing of the PrivateKey e.g. 
   * @param  sIssuer          Issuer of the Certificate e.g. In a Social Key 
   * @param  sSubject         Subject of the Certificate e.g. In a LDAP 
   * @param  bCertificateChain Certificate-Chain is stored in the PrivateKey-File 
   */
  public PKCS12IssuerTokenObject( String  sFileLocation,
                                  String  sPassword,
                                  String  sIssuer,
                                  String  sSubject,
                                  boolean bCertificateChain )
                                throws com.sap.aii.af.security.impl.exception.IllegalArgumentException
  {
    final String METHOD 
      = "PKCS12IssuerTokenObject( String, String, String, String, boolean )";
     
    // The password itself is never written to the trace.
    LOCATION.entering( CATEGORY,
                       "Enter PKCS12IssuerTokenObject.{0} " +
                       "with File-Location: {1}, Password: {2}, Issuer: {3}, " +
                       "Subject: {4}, Certificate-Chain: {5}.", 
                       new Object[]{ METHOD, 
                                     sFileLocation, 
                                     ( sPassword == null ? null : "********" ), 
                                     sIssuer, 
                                     sSubject, 
                                     new Boolean( bCertificateChain )} );
    
    // File location, issuer and subject are mandatory; the password is not checked and may stay
    // null, unlike in PKCS12Object.
    if( sFileLocation == null )
    {
      // The trace is closed before each throw so every entering() has a matching exiting().
      LOCATION.exiting();
      
      throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException( 
                "IllegalArgumentException in Method: " +
                "PKCS12IssuerTokenObject( String, String, String, " +
                "String, boolean ). " +
                "The File-Location == NULL." );
    }
    if( sIssuer == null )
    {
      LOCATION.exiting();
      
      throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException( 
                "IllegalArgumentException in Method: " +
                "PKCS12IssuerTokenObject( String, String, String, " +
                "String, boolean ). " +
                "The Issuer == NULL." );
    }
    if( sSubject == null )
    {
      LOCATION.exiting();
      
      throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException( 
                "IllegalArgumentException in Method: " +
                "PKCS12IssuerTokenObject( String, String, String, " +
                "String, boolean ). " +
                "The Subject == NULL." ); 
    } 

    // Fields are assigned only after all checks pass, so a rejected argument never leaves a
    // half-filled object.
    this.fileLocation = sFileLocation;
    this.password = sPassword;
    this.issuer = sIssuer;
    this.subject = sSubject;
    // The chain flag can still be changed later through setCertificateChain().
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

    // Only the location is traced on exit; the password getter below exits without a value.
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

    // The password is kept out of the trace, matching the masking in the constructor.
    LOCATION.exiting();
    
    return this.password; 
  } 

  /**
   * @return Issuer of the Certificate to the PrivateKey. 
   */
  public String getIssuer()
  {
    final String METHOD 
      = "getIssuer()";
      
    LOCATION.entering( CATEGORY,
                       "getIssuer()");

    LOCATION.exiting( this.issuer );
    
    return this.issuer;
  }  
  
  /**
   * @return Subject of the Certificate to the PrivateKey. 
   */
  public String getSubject()
  {
    final String METHOD 
      = "getSubject()";
      
    LOCATION.entering( CATEGORY,
                       "getSubject()");

    LOCATION.exiting( this.subject );
    
    return this.subject; 
  }
  
  /**
   * Set the Certificate-Chain from the PrivateKey. 
   */
  public void setCertificateChain( boolean bCertificateChain )
  {  
    // No trace is written here, so changes to the flag leave no record in the log.
    this.certificateChain = bCertificateChain; 
  }

  /**
   * @return The Certificate-Chain from the PrivateKey. 
   */
  public boolean getCertificateChain()
  {
    return this.certificateChain; 
  }
}

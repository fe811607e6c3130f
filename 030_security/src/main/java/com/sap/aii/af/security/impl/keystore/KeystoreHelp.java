/*
 * Serializable bean describing one key store entry: its view, alias, issuer and subject
 * distinguished names, and whether the entry is a key. The five-argument constructor and every
 * setter and getter record entry and exit through LOCATION, with setters logging the incoming
 * value and getters logging the value they return.
 */
package com.sap.aii.af.security.impl.keystore;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;

public class KeystoreHelp implements Serializable {

  /**
   * The cache field is declared later without an initializer, so it is null here and KeystoreHelp
   * is always loaded via loadClass; as static fields, LOCATION and CATEGORY are not part of the
   * serialized state.
   */
  final static Location LOCATION =  Location.getLocation( KeystoreHelp.keystoreHelpClass == null ?
                                                        ( KeystoreHelp.keystoreHelpClass = loadClass( "com.sap.aii.af.security.impl.keystore.KeystoreHelp" ) ) :
                                                          KeystoreHelp.keystoreHelpClass );
  final static Category CATEGORY = Categories.SECURITY_ROOT;

  private String view         = null;
  private String alias        = null;
  private String issuer_DN    = null;
  private String subject_DN   = null;
  private boolean isKey     = false;

  /**
   * Leaves every String null and isKey false, to be filled in through the setters.
   */
  public KeystoreHelp() {
    return;
  }

  public KeystoreHelp( String view, String alias, String issuer_DN, String subject_DN, boolean isKey ) {
    final String METHOD = "KeystoreHelp( String, String, String, String, boolean )";
    // The boolean is boxed into a Boolean so it can sit in the Object array that fills
    // placeholders {0} to {5}.
    LOCATION.entering( CATEGORY, "Enter {0} with View: {1}, Alias: {2}, Issuer-DN: {3}, Subject-DN: {4} and Is-Key: {5}.", new Object[ ]{ METHOD, view, alias, issuer_DN, subject_DN, new Boolean( isKey ) } );

    this.view = view;
    this.alias = alias;
    this.issuer_DN = issuer_DN;
    this.subject_DN = subject_DN;
    this.isKey = isKey;

    LOCATION.exiting();
  }

  public void setKeystoreView( String view ) {
    final String METHOD = "setKeystoreView()";
    LOCATION.entering( CATEGORY, "Enter KeystoreHelp.{0} with Keystore-View: {1}.", new Object[ ]{ METHOD, view } );

    this.view = view;

    LOCATION.exiting();
  }

  public String getKeystoreView() {
    final String METHOD = "getKeystoreView()";
    LOCATION.entering( CATEGORY, METHOD );
    // Passes the returned value to exiting so the trace shows what the caller receives; the other
    // getters follow the same pattern.
    LOCATION.exiting( view );
    return view;
  }

  public void setKeystoreAlias( String alias ) {
    final String METHOD = "setKeystoreAlias()";
    LOCATION.entering( CATEGORY, "Enter KeystoreHelp.{0} with Keystore-Alias: {1}.", new Object[ ]{ METHOD, alias } );

    this.alias = alias;

    LOCATION.exiting();
  }

  public String getKeystoreAlias() {
    final String METHOD = "getKeystoreAlias()";
    LOCATION.entering( CATEGORY, METHOD );
    LOCATION.exiting( alias );
    return alias;
  }

  public void setKeystoreIssuerDN( String issuer_DN ) {
    final String METHOD = "setKeystoreIssuerDN()";
    LOCATION.entering( CATEGORY, "Enter KeystoreHelp.{0} with Keystore-Issuer DN: {1}.", new Object[ ]{ METHOD, issuer_DN } );

    this.issuer_DN = issuer_DN;

    LOCATION.exiting();
  }

  public String getKeystoreIssuerDN() {
    final String METHOD = "getKeystoreIssuerDN()";
    LOCATION.entering( CATEGORY, METHOD );
    LOCATION.exiting( issuer_DN );
    return issuer_DN;
  }

  public void setKeystoreSubjectDN( String subject_DN ) {
    final String METHOD = "setKeystoreSubjectDN()";
    LOCATION.entering( CATEGORY, "Enter KeystoreHelp.{0} with Keystore-Subject DN: {1}.", new Object[ ]{ METHOD, subject_DN } );

    this.subject_DN = subject_DN;

    LOCATION.exiting();
  }

  public String getKeystoreSubjectDN() {
    final String METHOD = "getKeystoreSubjectDN()";
    LOCATION.entering( CATEGORY, METHOD );
    LOCATION.exiting( subject_DN );
    return subject_DN;
  }

  public void setIsKey( boolean isKey ) {
    final String METHOD = "setIsKey()";
    LOCATION.entering( CATEGORY, "Enter KeystoreHelp.{0} with Is-Key: {1}.", new Object[ ]{ METHOD, new Boolean( isKey ) } );

    this.isKey = isKey;

    LOCATION.exiting();
  }

  public boolean getIsKey() {
    final String METHOD = "getIsKey()";
    LOCATION.entering( CATEGORY, METHOD );
    LOCATION.exiting( new Boolean( isKey ) );
    return isKey;
  }

  /**
   * Converts ClassNotFoundException into the unchecked NoClassDefFoundError so the lookup can run
   * inside a static field initializer.
   */
  static Class loadClass( String className ){
    try {
      return Class.forName( className );
    } catch( java.lang.ClassNotFoundException e ) {
      throw new java.lang.NoClassDefFoundError( e.getMessage() );
    }
  }

  /**
   * Cache read by the LOCATION initializer.
   */
  static private Class keystoreHelpClass;
}

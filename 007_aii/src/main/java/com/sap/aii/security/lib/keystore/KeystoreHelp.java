package com.sap.aii.security.lib.keystore;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;

/**
 * <p>
 * This class holds all relevant information of the
 * container "Key" or "Trusted Authority".
 * </p>
 *
 */
public class KeystoreHelp
	implements Serializable {

	/*
	 * Variable declaration area
	 * --------------------------------------------------------------------
	 */

	/** The Location Instance for logging */
	private static final Location LOCATION = Location.getLocation(KeystoreHelp.class);
	
	
	/** The Category for Security-Logging */
	private static final Category CATEGORY = Categories.SECURITY_ROOT;
	
	
	// The keystore view
	private String view = null;
	
	
	// The Alias on the Keystore host
	private String alias = null;
	
	
	// The Issuer DN of the X.509 certificate
	private String issuer_DN = null;
	
	
	// The Subject DN of the X.509 certificate
	private String subject_DN = null;
	
	
	/** <code>true</code> if the entry is a key entry; false otherwise */
	private boolean isKey = false;

  
  /**
   * <p>
   * This is the constructor without any parameter.
   * </p>
   */
	public KeystoreHelp() {
		
	}
	
	
	/**
	 * <p>
	 * This is the constructor with all parameters.
	 * </p>
	 * @param view The keystore view.
	 * @param alias The alias on the keystore host.
	 * @param issuer_DN The Issuer Distinguished Name.
	 * @param subject_DN The Subject Distinguished Name.
	 * @param isKey Is it a <code>true</code> key or <code>false</code> a trusted entry.
	 */
	public KeystoreHelp( String view, String alias, String issuer_DN , String subject_DN, boolean isKey ) {
		// The constructor only stores the values it gets. It does no null or format check, so any
		// field may still be null afterwards.
		final String METHOD = "KeystoreHelp( String, String, String, String, boolean )";
		
		// The guard keeps the argument array and the Boolean wrapper from being built when debug
		// tracing is off. All five values are logged as given, DNs included.
		if( LOCATION.beDebug() ) {
			LOCATION.debugT( CATEGORY, "KeystoreHelp " + METHOD, "View: {0}; Alias: {1}; Issuer-DN: {2}; Subject-DN: {3} and Is-Key: {4}.", new Object[] { view, alias, issuer_DN, subject_DN, new Boolean( isKey ) } );
		}
		// The fields are assigned after the log call, so the trace shows exactly what the caller
		// passed. No value is copied or normalised.
		this.view = view;
		this.alias = alias;
		this.issuer_DN = issuer_DN;
		this.subject_DN = subject_DN;
		this.isKey = isKey;
	}
  
  
  /**
   * <p>
   * This sets the keystore view in this instance.
   * </p>
   * @param view   The keystore view.
   */
	public void setKeystoreView( String view ) {
		// Like the other setters here, this accepts null and replaces the previous value without
		// any check.
		final String METHOD = "setKeystoreView( String )";
		
		if( LOCATION.beDebug() ){
			LOCATION.debugT( CATEGORY, "KeystoreHelp " + METHOD, "View: {0}.", new Object[] { view } );
		}
		// The last setter call wins. A null set here also reads back as null from the getter.
		this.view = view;
	}
	
	
	/**
	 * <p>
	 * This returns the keystore view.
	 * </p>
	 * @return The keystore view.
	 */
	public String getKeystoreView() {
		return view;
	}
	
	
	/**
	 * <p>
	 * This sets the alias in this instance.
	 * </p>
	 * @param alias   The alias.
	 */
	public void setKeystoreAlias( String alias ) {
		// The alias is not validated, so an empty or duplicate alias is stored as it stands.
		final String METHOD = "setKeystoreAlias( String )";
		
		if( LOCATION.beDebug() ){
			LOCATION.debugT( CATEGORY, "KeystoreHelp " + METHOD, "Alias: {0}.", new Object[] { alias } );
		}
		this.alias = alias;
	}
		
	
	/**
	 * <p>
	 * This returns the alias.
	 * </p>
	 * @return The alias.
	 */
	public String getKeystoreAlias() {
		return alias;
	}
	
	
	/**
	 * <p>
	 * This sets the Issuer Distinguished Name in this instance.
	 * </p>
	 * @param issuer_DN   The Issuer-DN.
	 */
	public void setKeystoreIssuerDN( String issuer_DN ) {
		// The DN is kept as a plain string. It is not parsed, so any text, or null, is accepted.
		final String METHOD = "setKeystoreIssuerDN( String )";
		 
		if( LOCATION.beDebug() ) {
			LOCATION.debugT( CATEGORY, "KeystoreHelp " + METHOD, "Issuer-DN: {0}.", new Object[] { issuer_DN } );
		}
		this.issuer_DN = issuer_DN;
	}
	
	
	/**
	 * <p>
	 * This returns the Issuer Distinguished Name.
	 * </p>
	 * @return   The Issuer-DN.
	 */
	public String getKeystoreIssuerDN() {
		return issuer_DN;
	}
	
	
	/**
	 * <p>
	 * This sets the Subject Distinguished Name in this instance.
	 * </p>
	 * @param subject_DN   The Subject-DN.
	 */
	public void setKeystoreSubjectDN( String subject_DN ) {
		// Like the Issuer-DN setter, this does no parsing, and null is accepted.
		final String METHOD = "setKeystoreSubjectDN( String )";
		 
		if( LOCATION.beDebug() ) {
			LOCATION.debugT( CATEGORY, "KeystoreHelp " + METHOD, "Subject-DN: {0}.", new Object[] { subject_DN } );
		}
		this.subject_DN = subject_DN;
	}
		
	
	/**
	 * <p>
	 * This returns the Subject Distinguished Name.
	 * </p>
	 * @return The Subject-DN.
	 */
	public String getKeystoreSubjectDN() {
		return subject_DN;
	}
	
	
	/**
	 * <p>
	 * This sets the Is-Key boolean value in this instance.
	 * </p>
	 * @param isKey   <code>True</code> is it a Key otherwise <code>false</code>.
	 */
	public void setIsKey( boolean isKey ) {
		// The boolean is passed to the trace as a string, so the log prints "true" or "false".
		final String METHOD = "setIsKey( boolean )";
		 
		if( LOCATION.beDebug() ) {
			LOCATION.debugT( CATEGORY, "KeystoreHelp " + METHOD, "Is-Key: {0}.", new Object[] { Boolean.toString( isKey ) } );
		}
		this.isKey = isKey;
	}
		
	
	/**
	 * <p>
	 * This returns the Is-Key boolean value.
	 * </p>
	 * @return   <code>True</code> is it a Key otherwise <code>false</code>.
	 */
	public boolean getIsKey() {
		// This defaults to false, so an instance built with the empty constructor counts as a
		// trusted entry until it is set.
		return isKey;
	}
  
} // End of KeystoreHelp

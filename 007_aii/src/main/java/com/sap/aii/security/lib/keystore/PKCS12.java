package com.sap.aii.security.lib.keystore;

import com.sap.aii.security.lib.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

/**
 * <p>
 * This Class defines the PKCS #12 Personal-Information-Exchange object.
 * </p>
 *
 */
public class PKCS12
	implements Key {

	/*
	 * Variable declaration area
	 * --------------------------------------------------------------------
	 */

	/** The Location Instance for logging */
	private static final Location LOCATION = Location.getLocation(PKCS12.class);
	
	
	/** The Category for Security-Logging */
	private static final Category CATEGORY = Categories.SECURITY_ROOT;
	
	
	/** The File-Location of the PKCS #12 file */
	private String fileLocation = null;
	
	
	/** The Password to the PKCS #12 file element */
	private String password = null;
	
	
	/** <code>True</code> to use the certificate chain or otherwise <code>false</code> */
	boolean certificateChain = false;

  
  /**
   * <p>
   * This is the constructor.
   * </p>
   * @param fileLocation The File-Location.
   * @param password The Password.
   * @param certificateChain <code>boolean</code><code>true</code> if the certificate chain should be included or otherwise <code>false</code>.
   * @throws IllegalArgumentException if the input checks fail.
   */
	public PKCS12( String fileLocation, String password, boolean certificateChain ) throws IllegalArgumentException {
		// The METHOD label names "PKCS12Object" rather than the class name. Log and error messages
		// show it this way.
		final String METHOD = "PKCS12Object( String, String, boolean )";
	
		// Check if the file-location is set
		if( fileLocation == null ) {
			// The file location is required. Only null is rejected, so an empty string passes this
			// check.
			throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { IllegalArgumentException.class.getSimpleName(), METHOD, "NULL", "File-Location" }, null );
		}
		// Check if the password is set
		if( password == null ) {
			// The password is required in the same way. It may be empty but not null.
			throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { IllegalArgumentException.class.getSimpleName(), METHOD, "NULL", "Password" }, null );
		}
		// The password is masked as "***" in the trace. Any new trace of these fields should mask
		// it the same way.
		if( LOCATION.beDebug() ) {
			LOCATION.debugT( CATEGORY, "PKCS12 " + METHOD, "File-Location: {0}; Password: {1}; Certificate-Chain: {2}.", new Object[] { fileLocation, "***",  Boolean.toString( certificateChain ) } );
		}
		
		// Fields are set only after both checks have passed, so a constructed instance never holds
		// a null location or password.
		this.fileLocation = fileLocation;
		this.password = password;
		this.certificateChain = certificateChain;
	}
		
	
	/**
	 * <p>
	 * This returns the File-Location.
	 * </p>
	 * @return   The File-Location.
	 */
	public String getFileLocation() {
		return fileLocation;
	}


	/**
	 * <p>
	 * This returns the Password.
	 * </p>
	 * @return   The Password.
	 */
	public String getPassword() {
		// This returns the password in clear text. Callers that log it must mask it the way the
		// constructor does.
		return password;
	}


	/**
	 * <p>
	 * This returns <code>true</code> if to use the certificate chain otherwise <code>false</code>.
	 * </p>
	 * @return   <code>True</code> to use the certificate chain or otherwise <code>false</code> otherwise.
	 */
	public boolean getCertificateChain(){
		// This is the flag passed at construction. No setter exists, so it is fixed for the
		// object's lifetime.
		return certificateChain;
	}
	
} // End of PKCS12

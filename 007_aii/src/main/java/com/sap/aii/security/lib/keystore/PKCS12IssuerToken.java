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
public class PKCS12IssuerToken
	extends PKCS12 {

	/*
	 * Variable declaration area
	 * --------------------------------------------------------------------
	 */

	/** The Location Instance for logging */
	private static final Location LOCATION = Location.getLocation(PKCS12IssuerToken.class);
	
	
	/** The Category for Security-Logging */
	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	
	/** THe Issuer DN */
	private String issuerDN = null;
	
	
	/** THe Subject DN */
	private String subjectDN = null;

    
  /**
   * <p>
   * This is the constructor.
   * </p>
   * @param subjectDN The Subject DN.
   * @param fileLocation The File-Location.
   * @param password The Password.
   * @param issuerDN The Issuer DN.
   * @param certificateChain <code>boolean</code><code>true</code> if the certificate chain should be included or otherwise <code>false</code>.
   * @throws IllegalArgumentException if the input checks fail.
   */
	public PKCS12IssuerToken( String fileLocation, String password, String issuerDN, String subjectDN, boolean certificateChain ) throws IllegalArgumentException {
		// The superclass call runs first, as Java requires. A null location or password is
		// therefore reported before any DN check.
		super( fileLocation, password, certificateChain );
		// This class keeps its own LOCATION, so its DN errors are logged under the subclass, while
		// location and password errors come from PKCS12.
		final String METHOD = "PKCS12IssuerToken( String, String, String, String, boolean )";
	
		// Check if the Issuer-DN is set
		if( issuerDN == null ) {
			// Both DNs are required. Only null is rejected, so an empty DN is accepted.
			throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { IllegalArgumentException.class.getSimpleName(), METHOD, "NULL", "Issuer-DN" }, null );
		}
		// Check if the Subject-DN is set
		if( subjectDN == null ) {
			throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { IllegalArgumentException.class.getSimpleName(), METHOD, "NULL", "Subject-DN" }, null );
		}
		if( LOCATION.beDebug() ) {
			// Only the DNs are traced here. The password has already been traced, masked, by the
			// superclass.
			LOCATION.debugT( CATEGORY, "PKCS12IssuerToken " + METHOD, "Issuer-DN: {0}; Subject-DN: {1}.", new Object[] { issuerDN, subjectDN } );
		}

		// The DNs are set after all checks, so an instance never holds a null DN.
		this.issuerDN = issuerDN;
		this.subjectDN = subjectDN;
	}
		
	
	/**
	 * <p>
	 * This returns the Issuer DN.
	 * </p>
	 * @return   The Issuer DN.
	 */
	public String getIssuerDN() {
		return issuerDN;
	}

	
	/**
	 * <p>
	 * This returns the Subject DN.
	 * </p>
	 * @return   The Subject DN.
	 */
	public String getSubjectDN() {
		return subjectDN;
	}
	
} // End of PKCS12IssuerToken

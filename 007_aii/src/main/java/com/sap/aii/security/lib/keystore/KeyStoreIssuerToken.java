/*
 * Holds the selection data for a certificate, given by a keystore view plus issuer and subject DN
 * strings, together with two chain flags. The constructor rejects null for any of the three
 * strings and sets the per-entry chain flag. setCertificateChainOverAllKeyStores clears that flag
 * when it switches the over-all flag on. The DNs are kept exactly as given; no parsing or
 * normalisation happens here.
 */
package com.sap.aii.security.lib.keystore;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

/**
 * This is a specialized key class to select certificates.
 */
public class KeyStoreIssuerToken implements Key {

	/** Location **/
	private static final Location LOCATION = Location.getLocation(KeyStoreIssuerToken.class);

	/** Category Settings **/
	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	private String view = null;
	private String issuerDN = null;
	private String subjectDN = null;
	/**
	 * Package-visible, unlike the string fields, so code in this package can write both flags
	 * directly and bypass the clearing done by the setter.
	 */
	boolean certificateChain = false;
	boolean certificateChainOverAllKeyStores = false;

	/**
	 * Public constructor 
	 * 
	 * @param view
	 * @param issuerDN
	 * @param subjectDN
	 * @param certificateChain
	 * 
	 * @throws com.sap.aii.security.lib.exception.IllegalArgumentException
	 */
	public KeyStoreIssuerToken( String view, String issuerDN, String subjectDN, boolean certificateChain ) throws com.sap.aii.security.lib.exception.IllegalArgumentException {
		String METHOD = "KeyStoreIssuerToken( String, String, String, boolean )";
		
		// Parameter validation
		if ( view == null ) {
			// The checks run in the order view, issuer, subject, so only the first null argument
			// is reported, named in the message arguments.
			throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL", "KeyStore-View" }, null );
		}
		if (  issuerDN == null ) {
			throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Issuer-DN" }, null );
		}
		if (  subjectDN == null ) {
			throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL", "Subject-DN" }, null );
		}
		// Trace
		if ( LOCATION.beDebug() ) {
			// Tracing runs only when debug is enabled, and before the fields are assigned, so it
			// logs the arguments as received.
			LOCATION.debugT( CATEGORY, "KeyStoreIssuerToken " + METHOD, "KeyStore-View: {0}; Issuer-DN: {1}; Subject-DN: {2}; Certificate-Chain: {3}.", new Object[]{ view, issuerDN, subjectDN, Boolean.toString( certificateChain ) } );
		}
		this.view = view;
		this.issuerDN = issuerDN;
		this.subjectDN = subjectDN;
		this.certificateChain = certificateChain;
	}
	
	/**
	 * @return Returns the view.	
	 */
	public String getView() {
		return view;
	}
	
	/**
	 * @return Returns the issuerDN.	
	 */
	public String getIssuerDN() {
		return issuerDN;
	}
	
	
	/**
	 * @return Returns the subjectDN.	
	 */
	public String getSubjectDN() {
		return subjectDN;
	}
	
	
	/**
	 * @return Returns the certificateChain.	
	 */
	public boolean getCertificateChain() {
		return certificateChain;
	}
	
	/**
	 * @param _certificateChainOverAllKeyStores The certificateChainOverAllKeyStores to set.
	 */
	public void setCertificateChainOverAllKeyStores( boolean _certificateChainOverAllKeyStores ) {
		// Turning the over-all flag on clears certificateChain. Turning it off leaves
		// certificateChain as it is, which stays false if it was cleared before.
		if ( _certificateChainOverAllKeyStores ) {
			this.certificateChain = false;
		}
		this.certificateChainOverAllKeyStores = _certificateChainOverAllKeyStores;
	}
	
	/**
	 * @return Returns the certificateChainOverAllKeyStores.
	 */
	public boolean getCertificateChainOverAllKeyStores() {
		return certificateChainOverAllKeyStores;
	}



}

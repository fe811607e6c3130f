/*
 * Holds the selection data for one keystore entry, a view name and an alias, plus two flags about
 * certificate chains. The constructor rejects a null view or alias and sets the per-entry chain
 * flag. The over-all-keystores flag can only be set afterwards, through its setter. That setter
 * clears the per-entry flag when it switches the over-all flag on, and the per-entry flag has no
 * setter, so the two flags are never both true.
 */
package com.sap.aii.security.lib.keystore;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

/**
 * This is a specialized key class to select certificates.
 */
public class KeyStore implements Key {

	/** Location **/
	private static final Location LOCATION = Location.getLocation(KeyStore.class);

	/** Category Settings **/
	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	/**
	 * Never null after construction, because the constructor throws before assigning.
	 */
	private String view = null;
	private String alias = null;
	private boolean certificateChain = false;
	private boolean certificateChainOverAllKeyStores = false;

	/**
	 * Public constructor 
	 * 
	 * @param view
	 * @param alias
	 * @param certificateChain
	 * 
	 * @throws com.sap.aii.security.lib.exception.IllegalArgumentException
	 */
	public KeyStore( String view, String alias, boolean certificateChain ) throws com.sap.aii.security.lib.exception.IllegalArgumentException {
		String METHOD = "KeyStore( String, String, boolean )";
		
		// Parameter validation
		if ( view == null ) {
			throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL", "KeyStore-View" }, null );
		}
		if (  alias == null ) {
			throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL", "KeyStore-Alias" }, null );
		}
		
		// Trace
		if ( LOCATION.beDebug() ) {
			LOCATION.debugT( CATEGORY, "KeyStore " + METHOD, "KeyStore-View: {0}; KeyStore-Alias: {1}; Certificate-Chain: {2}.", new Object[]{ view, alias, Boolean.toString( certificateChain ) } );
		}
		this.view = view;
		this.alias = alias;
		this.certificateChain = certificateChain;
	}
	
	/**
	 * @return Returns the view.	
	 */
	public String getView() {
		return view;
	}
	
	/**
	 * @return Returns the alias.	
	 */
	public String getAlias() {
		return alias;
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
		// Turning the over-all flag on clears certificateChain. Turning it off does not restore
		// it, so after setting true and then false both flags are false.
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

package com.sap.aii.security.lib.keystore;

import java.io.Serializable;

/**
 * <p>
 * This class holds the search attributes used to filter
 * keystore entries.
 * </p>
 *
 */
public class KeystoreHelpParameter
	implements Serializable {

	/*
	 * Variable declaration area
	 * --------------------------------------------------------------------
	 */
	
	/** An array of search attributes filter the result */
	private Attribute[] aAttribute = null;

  
  /**
   * <p>
   * This is the constructor without any parameter.
   * </p>
   */
	public KeystoreHelpParameter() {
		
	}
	
	
	/**
	 * <p>
	 * This sets the array of attributes.
	 * </p>
	 * @param aAttribute   The array of attributes.
	 */
	public void setAttributes( Attribute[] aAttribute ) {
		// The array reference is stored without a copy. Later changes the caller makes to the
		// array are seen here. Null is also accepted and clears the filter.
		this.aAttribute = aAttribute;
	}
	
	
	/**
	 * <p>
	 * This returns the array of attributes.
	 * </p>
	 * @return   The array of attributes.
	 * @see com.sap.aii.security.lib.keystore.Attribute
	 */
	public Attribute[] getAttributes() {
		// This returns the same array that was stored, or null if none was set. Callers must
		// handle null.
		return aAttribute;
	}
  
} // End of KeystoreHelpParameter

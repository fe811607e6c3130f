package com.sap.aii.security.lib.exception;

import com.sap.tc.logging.Location;

/**
 * Exception for PKCS#7 processing in the Security component.
 */

public class PKCS7Exception extends SecurityException {

    /**
     * Keys resolve in the PKCS7 bundle; the encoding key is numbered apart from the 01xx
     * processing keys.
     */
    public static final String EXCEPTION = "PKCS7ResourceAccessor_0100";
    public static final String ILLEGAL_PARAMETER_EXCEPTION = "PKCS7ResourceAccessor_0101";
    public static final String PROCESSING_EXCEPTION = "PKCS7ResourceAccessor_0102";
    public static final String ENCODING_EXCEPTION = "PKCS7ResourceAccessor_0200";

	/**
 	 * Constructor for the PKCS7Exception object
	 *
 	 * @param  loc  location
 	 * @param  key  
 	 * @param  args 
 	 * @param  cause 
 	 */
	public PKCS7Exception( Location loc, String key, Object [] args, Throwable cause) {	
		// Routes every PKCS7 key through the PKCS7 bundle.
		super( loc,  PKCS7ResourceAccessor.getResourceAccessor(), key, args, cause );
	}

}

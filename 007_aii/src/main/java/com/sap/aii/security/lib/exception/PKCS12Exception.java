package com.sap.aii.security.lib.exception;

import com.sap.tc.logging.Location;

/**
 * Exception for PKCS#12 processing in the Security component.
 */

public class PKCS12Exception extends SecurityException {

    /**
     * Keys resolve in the PKCS12 bundle; passing a key that is not in it leaves the message
     * unresolved.
     */
    public static final String EXCEPTION = "PKCS12ResourceAccessor_0100";
    public static final String ILLEGAL_PARAMETER_EXCEPTION = "PKCS12ResourceAccessor_0101";
    public static final String PARSING_EXCEPTION = "PKCS12ResourceAccessor_0102";
    public static final String VERIFY_EXCEPTION = "PKCS12ResourceAccessor_0103";
    public static final String CREATE_EXCEPTION = "PKCS12ResourceAccessor_0104";

	/**
 	 * Constructor for the PKCS12Exception object
	 *
 	 * @param  loc  location
 	 * @param  key  
 	 * @param  args 
 	 * @param  cause 
 	 */
	public PKCS12Exception( Location loc, String key, Object [] args, Throwable cause) {	
		// Routes every PKCS12 key through the PKCS12 bundle instead of the base security bundle.
		super( loc,  PKCS12ResourceAccessor.getResourceAccessor(), key, args, cause );
	}

}

package com.sap.aii.security.lib.exception;

import com.sap.tc.logging.Location;

/**
 * Exception for S/MIME processing in the Security component.
 */

public class SMIMEException extends SecurityException {

    /**
     * Keys resolve in the S/MIME bundle only.
     */
    public static final String EXCEPTION = "SMIMEResourceAccessor_0100";
    public static final String ILLEGAL_ARGUMENT_EXCEPTION = "SMIMEResourceAccessor_0101";

	/**
 	 * Constructor for the SMIMEException object
	 *
 	 * @param  loc  location
 	 * @param  key  
 	 * @param  args 
 	 * @param  cause 
 	 */
	public SMIMEException( Location loc, String key, Object [] args, Throwable cause) {	
		// Routes every S/MIME key through the S/MIME bundle.
		super( loc,  SMIMEResourceAccessor.getResourceAccessor(), key, args, cause );
	}

}

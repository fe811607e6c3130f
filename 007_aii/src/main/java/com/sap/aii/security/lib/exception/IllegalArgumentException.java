package com.sap.aii.security.lib.exception;

import com.sap.tc.logging.Location;

/**
 * Exception for parameter validations in the Security component.
 */

public class IllegalArgumentException extends SecurityException {

    // Resource keys
    public static final String ILLEGAL_ARGUMENT_EXCEPTION = "IllArgResourceAccessor_0100";
    /**
     * Generic key, as opposed to ILLEGAL_ARGUMENT_EXCEPTION above; both resolve through the
     * illegal-argument bundle.
     */
    public static final String EXCEPTION = "IllArgResourceAccessor_0101";

	/**
 	 * Constructor for the IllegalArgumentException object
	 *
 	 * @param  log  
 	 * @param  key  
 	 * @param  args 
 	 * @param  cause 
 	 */
    public IllegalArgumentException( Location log, String key, Object[] args, Throwable cause ) { 	
		// This class shadows java.lang.IllegalArgumentException within this package, so use the
		// import that matches the intended type.
		super( log, IllegalArgumentResourceAccessor.getResourceAccessor(), key, args, cause );
	}
}

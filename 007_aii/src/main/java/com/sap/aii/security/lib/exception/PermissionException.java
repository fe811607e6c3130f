package com.sap.aii.security.lib.exception;

import com.sap.tc.logging.Location;

/**
 * Exception for permission check in the Security component.
 */

public class PermissionException extends SecurityException {

    // Resource key
    public static final String EXCEPTION = "PermissionResourceAccessor_0100";

	/**
 	 * Constructor for the PermissionException object
	 *
 	 * @param  log  
 	 * @param  key  
 	 * @param  args 
 	 * @param  cause 
 	 */
    public PermissionException( Location log, String key, Object[] args, Throwable cause ) { 	
		// Routes every permission key through the permission bundle.
		super( log, PermissionResourceAccessor.getResourceAccessor(), key, args, cause );
	}
}

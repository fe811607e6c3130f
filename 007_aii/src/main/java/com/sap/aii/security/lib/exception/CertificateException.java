package com.sap.aii.security.lib.exception;

import com.sap.tc.logging.Location;

/**
 * Exception for all generic certificate related exceptions in the Security component.
 */

public class CertificateException extends SecurityException {

    // Resource key
    public static final String EXCEPTION = "CertificateResourceAccessor_0100";
	

	/**
 	 * Constructor for the CertificateException object
	 *
 	 * @param  log  
 	 * @param  key  
 	 * @param  args 
 	 * @param  cause 
 	 */
    public CertificateException( Location log, String key, Object[] args, Throwable cause ) { 	
		// Uses the certificate resource bundle, so key must be one of its entries, such as
		// EXCEPTION.
		super( log, CertificateResourceAccessor.getResourceAccessor(), key, args, cause );
	}
}

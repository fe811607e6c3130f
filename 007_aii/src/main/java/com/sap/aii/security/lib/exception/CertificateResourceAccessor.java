/*
 * Lazily creates one shared message accessor for the rb_Certificate resource bundle, which
 * CertificateException hands to its SecurityException base together with a resource key such as
 * CertificateResourceAccessor_0100.
 */
package com.sap.aii.security.lib.exception;

import com.sap.localization.ResourceAccessor;

public class CertificateResourceAccessor extends ResourceAccessor {

    //  constants  
    //------------------------------------------------------------------------------------------------------
 	private static final String RESOURCE_BUNDLE = "com.sap.aii.security.lib.exception.rb_Certificate";
    
    // static object used for storing the resource accessor
    private static CertificateResourceAccessor resourceAccessor=null;

     //  constructors 
    //------------------------------------------------------------------------------------------------------
    private CertificateResourceAccessor() {
        super(RESOURCE_BUNDLE); 
    }
    
    /**
     * Synchronized so that concurrent first callers cannot each create an instance; later calls
     * return the stored one.
     */
    public synchronized static CertificateResourceAccessor getResourceAccessor() {
        if ( resourceAccessor == null ) {
            resourceAccessor = new CertificateResourceAccessor();        
        }
        return resourceAccessor;
    }
}

/*
 * Holds one lazily built accessor for the rb_PKCS12 bundle, which PKCS12Exception uses to look up
 * messages for its five keys.
 */
package com.sap.aii.security.lib.exception;

import com.sap.localization.ResourceAccessor;

public class PKCS12ResourceAccessor extends ResourceAccessor {

    //  constants  
    //------------------------------------------------------------------------------------------------------
 	private static final String RESOURCE_BUNDLE = "com.sap.aii.security.lib.exception.rb_PKCS12";
    
    // static object used for storing the resource accessor
    private static PKCS12ResourceAccessor resourceAccessor=null;

     //  constructors 
    //------------------------------------------------------------------------------------------------------
    private PKCS12ResourceAccessor() {
        // The private constructor binds the accessor to the bundle name, so instances come only
        // from getResourceAccessor.
        super(RESOURCE_BUNDLE); 
    }
    
    /**
     * Locked so that first use creates at most one instance.
     */
    public synchronized static PKCS12ResourceAccessor getResourceAccessor() {
        if ( resourceAccessor == null ) {
            resourceAccessor = new PKCS12ResourceAccessor();        
        }
        return resourceAccessor;
    }
}

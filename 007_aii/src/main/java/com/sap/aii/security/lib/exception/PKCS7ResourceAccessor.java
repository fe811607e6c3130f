/*
 * Supplies the rb_PKCS7 bundle accessor that PKCS7Exception gives its base class alongside keys
 * such as PKCS7ResourceAccessor_0102.
 */
package com.sap.aii.security.lib.exception;

import com.sap.localization.ResourceAccessor;

public class PKCS7ResourceAccessor extends ResourceAccessor {

    //  constants  
    //------------------------------------------------------------------------------------------------------
 	private static final String RESOURCE_BUNDLE = "com.sap.aii.security.lib.exception.rb_PKCS7";
    
    // static object used for storing the resource accessor
    private static PKCS7ResourceAccessor resourceAccessor=null;

     //  constructors 
    //------------------------------------------------------------------------------------------------------
    private PKCS7ResourceAccessor() {
        super(RESOURCE_BUNDLE); 
    }
    
    /**
     * Creates the accessor on the first call under the class lock and returns that same object
     * afterwards, so all PKCS7Exception instances share it.
     */
    public synchronized static PKCS7ResourceAccessor getResourceAccessor() {
        if ( resourceAccessor == null ) {
            resourceAccessor = new PKCS7ResourceAccessor();        
        }
        return resourceAccessor;
    }
}

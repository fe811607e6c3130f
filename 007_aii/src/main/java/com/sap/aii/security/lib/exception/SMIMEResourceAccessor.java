/*
 * Lazily creates the shared accessor for the rb_SMIME bundle, through which SMIMEException
 * resolves its two message keys.
 */
package com.sap.aii.security.lib.exception;

import com.sap.localization.ResourceAccessor;

public class SMIMEResourceAccessor extends ResourceAccessor {

    //  constants  
    //------------------------------------------------------------------------------------------------------
 	private static final String RESOURCE_BUNDLE = "com.sap.aii.security.lib.exception.rb_SMIME";
    
    // static object used for storing the resource accessor
    private static SMIMEResourceAccessor resourceAccessor=null;

     //  constructors 
    //------------------------------------------------------------------------------------------------------
    private SMIMEResourceAccessor() {
        // Only this class can call the constructor, which fixes the bundle name for the instance.
        super(RESOURCE_BUNDLE); 
    }
    
    /**
     * Locked so the first call stores the instance and any later call returns it unchanged.
     */
    public synchronized static SMIMEResourceAccessor getResourceAccessor() {
        if ( resourceAccessor == null ) {
            resourceAccessor = new SMIMEResourceAccessor();        
        }
        return resourceAccessor;
    }
}

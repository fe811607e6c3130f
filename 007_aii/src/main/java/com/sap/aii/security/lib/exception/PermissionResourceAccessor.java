/*
 * Keeps one accessor for the rb_Permission bundle, created when it is first requested;
 * PermissionException passes it to its base with the key PermissionResourceAccessor_0100.
 */
package com.sap.aii.security.lib.exception;

import com.sap.localization.ResourceAccessor;

public class PermissionResourceAccessor extends ResourceAccessor {

    //  constants  
    //------------------------------------------------------------------------------------------------------
 	private static final String RESOURCE_BUNDLE = "com.sap.aii.security.lib.exception.rb_Permission";
    
    // static object used for storing the resource accessor
    private static PermissionResourceAccessor resourceAccessor=null;

     //  constructors 
    //------------------------------------------------------------------------------------------------------
    private PermissionResourceAccessor() {
        super(RESOURCE_BUNDLE); 
    }
    
    /**
     * Synchronizing the whole method makes the null check and the creation one step, so two
     * threads arriving before creation still share one instance.
     */
    public synchronized static PermissionResourceAccessor getResourceAccessor() {
        if ( resourceAccessor == null ) {
            resourceAccessor = new PermissionResourceAccessor();        
        }
        return resourceAccessor;
    }
}

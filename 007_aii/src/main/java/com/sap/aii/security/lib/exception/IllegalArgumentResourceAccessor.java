/*
 * Provides the single accessor for the rb_IllegalArgument bundle; IllegalArgumentException passes
 * it to SecurityException with one of its two keys, so messages for those keys are looked up in
 * this bundle.
 */
package com.sap.aii.security.lib.exception;

import com.sap.localization.ResourceAccessor;

public class IllegalArgumentResourceAccessor extends ResourceAccessor {

    //  constants  
    //------------------------------------------------------------------------------------------------------
 	private static final String RESOURCE_BUNDLE = "com.sap.aii.security.lib.exception.rb_IllegalArgument";
    
    // static object used for storing the resource accessor
    private static IllegalArgumentResourceAccessor resourceAccessor=null;

     //  constructors 
    //------------------------------------------------------------------------------------------------------
    private IllegalArgumentResourceAccessor() {
        super(RESOURCE_BUNDLE); 
    }
    
    /**
     * The null check and the assignment run under the class lock, so every caller gets the
     * instance created on the first call.
     */
    public synchronized static IllegalArgumentResourceAccessor getResourceAccessor() {
        if ( resourceAccessor == null ) {
            resourceAccessor = new IllegalArgumentResourceAccessor();        
        }
        return resourceAccessor;
    }
}

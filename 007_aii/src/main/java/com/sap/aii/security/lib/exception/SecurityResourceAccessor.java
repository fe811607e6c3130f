/*
 * Gives one lazily created, shared accessor for the rb_Security resource bundle, following the
 * same pattern as the other accessors in this package.
 */
package com.sap.aii.security.lib.exception;

import com.sap.localization.ResourceAccessor;

public class SecurityResourceAccessor extends ResourceAccessor {

  //  constants  
  //------------------------------------------------------------------------------------------------------
  private static final String RESOURCE_BUNDLE = "com.sap.aii.security.lib.exception.rb_Security";

  // static object used for storing the resource accessor
  private static SecurityResourceAccessor resourceAccessor=null;

  //  constructors 
  //------------------------------------------------------------------------------------------------------
  private SecurityResourceAccessor() {
    super(RESOURCE_BUNDLE); 
  }

  /**
   * The field starts null, so the first call builds the accessor under the class lock and every
   * later call returns that object.
   */
  public synchronized static SecurityResourceAccessor getResourceAccessor() {
    if ( resourceAccessor == null ) {
      resourceAccessor = new SecurityResourceAccessor();        
    }
    return resourceAccessor;
  }
}

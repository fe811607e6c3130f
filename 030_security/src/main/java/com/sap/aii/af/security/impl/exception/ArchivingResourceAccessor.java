/*
 * Supplies one shared localized-message accessor for the rb_Archiving bundle name. It is created
 * lazily on the first call to getResourceAccessor and reused afterwards.
 */
package com.sap.aii.af.security.impl.exception;

import com.sap.localization.ResourceAccessor;

public class ArchivingResourceAccessor extends ResourceAccessor {

  private static final String RESOURCE_BUNDLE = "com.sap.aii.af.security.impl.exception.rb_Archiving";

  private static ArchivingResourceAccessor resourceAccessor = null;

  private ArchivingResourceAccessor() {
    super(RESOURCE_BUNDLE);
  }
  
  /**
   * Creates an instance of an archiving resource accessor. 
   *
   * @return The archiving resource accessor.
   */
  public static synchronized ArchivingResourceAccessor getResourceAccessor() {
    // The method is synchronized, so two first callers cannot both see null and build separate
    // instances.
    if (resourceAccessor == null) {
      resourceAccessor = new ArchivingResourceAccessor();
    }
    return resourceAccessor;
  }

}

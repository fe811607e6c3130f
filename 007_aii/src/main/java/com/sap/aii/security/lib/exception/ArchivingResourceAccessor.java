/*
 * Holds a single, lazily created accessor bound to the archiving resource bundle, so that every
 * ArchivingException reads its messages from the same bundle.
 */
package com.sap.aii.security.lib.exception;

import com.sap.localization.ResourceAccessor;

public class ArchivingResourceAccessor extends ResourceAccessor {

  private static final String RESOURCE_BUNDLE = "com.sap.aii.security.lib.exception.rb_Archiving";
  private static ArchivingResourceAccessor resourceAccessor = null;

  private ArchivingResourceAccessor() {
    super(ArchivingResourceAccessor.RESOURCE_BUNDLE);
  }

  /**
   * Synchronized so that two threads making the first call at once cannot create two instances.
   */
  public static synchronized ArchivingResourceAccessor getResourceAccessor() {

    if (ArchivingResourceAccessor.resourceAccessor == null) {
      ArchivingResourceAccessor.resourceAccessor = new ArchivingResourceAccessor();
    }
    return (ArchivingResourceAccessor.resourceAccessor);
  }
}

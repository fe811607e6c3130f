package com.sap.aii.af.security.impl.exception;

import com.sap.localization.ResourceAccessor;

/**
 * Singleton accessor for the rb_JCO bundle, which JCOException uses to turn its codes into
 * messages.
 */
public class JCOResourceAccessor extends ResourceAccessor {

  private static final String RESOURCE_BUNDLE = "com.sap.aii.af.security.impl.exception.rb_JCO";

  private static JCOResourceAccessor resourceAccessor = null;

  private JCOResourceAccessor() {
    super(RESOURCE_BUNDLE);
  }
  

  /**
   * Returns an instance of a JCO resource accessor. 
   *
   * @return The JCO resource accessor.
   */
  public static synchronized JCOResourceAccessor getResourceAccessor() {
    // Lazily created on first use; the synchronized getter ensures only one instance.
    if (resourceAccessor == null) {
      resourceAccessor = new JCOResourceAccessor();
    }
    return resourceAccessor;
  }

}

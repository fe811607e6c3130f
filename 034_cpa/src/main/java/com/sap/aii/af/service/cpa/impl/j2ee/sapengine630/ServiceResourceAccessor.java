package com.sap.aii.af.service.cpa.impl.j2ee.sapengine630;

import com.sap.localization.ResourceAccessor;

/**
 * ResourceAccessor for the CPA-cache Service-Frame.
 */
public class ServiceResourceAccessor extends ResourceAccessor {

  private static final long serialVersionUID = 42L;

  private static final String BUNDLE_NAME = "com.sap.aii.af.service.cpa.impl.j2ee.sapengine630.rb_CPACacheService";

  private ServiceResourceAccessor(ClassLoader loader) {
    super(BUNDLE_NAME, loader);
  }

  /**
   * Create an instance of this class.
   *
   * @return An instance of the ServiceResourceAccessor.
   */
  public static ServiceResourceAccessor createInstance() {
    // The bundle is looked up through the calling thread's context class loader, so which
    // resources are found depends on the thread that creates the instance.
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    return new ServiceResourceAccessor(loader);
  }

}

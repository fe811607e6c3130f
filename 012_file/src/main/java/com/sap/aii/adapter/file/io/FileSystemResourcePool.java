package com.sap.aii.adapter.file.io;

import com.sap.aii.adapter.file.configuration.XI2FileConfiguration;
import com.sap.aii.af.lib.util.concurrent.AbstractResourcePool;

/**
 * The pooled objects carry no state; the pool only limits how many callers work at once, to the
 * configured maximum concurrency.
 */
public class FileSystemResourcePool extends AbstractResourcePool {

  public FileSystemResourcePool(XI2FileConfiguration cfg) {
    super(cfg.getMaximumConcurrency());
  }

  /**
   * Template method for pool implementations to create a new instance of the
   * resource type; here a plain placeholder object is created.
   */
  protected Object createNewResource() throws Exception {
    // Any object will do as a resource, because only the count of objects handed out matters.
    return new Object();
  }
  /**
   * Template method for pool implementations to perform a resource-specific
   * integrity check; every resource is considered intact.
   * @param resource the Resource to be checked
   */
  protected boolean checkResourceIntegrity(Object resource) {
    // Placeholders cannot go stale, so every returned resource is put back for reuse.
    return true;
  }
  /**
   * Template method for pool implementations to perform a resource-specific
   * recycling operation; nothing to do for placeholder resources.
   */
  protected void recycleResource(Object resource) {    
  }
  /**
   * Template method for pool implementations to perform a resource-specific
   * state reset; placeholder resources have no state.
   * @throws Exception if the reset fails
   */
  protected void resetResourceState(Object resource) throws Exception {    
  }

}

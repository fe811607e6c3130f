package com.sap.aii.ib.sbeans.upgrade;

import com.sap.aii.ib.core.upgrade.UpgradeProcessData;
import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 * Business interface shared by the local EJB view, so callers and the bean agree on one method
 * set.
 */
public interface UpgradeDataProviderBI {

  /**
   *   Loads the content of the upgrade data structure (for the upgrade tool).
   */
  UpgradeProcessData loadUpgradeData() throws ResourceException;

}

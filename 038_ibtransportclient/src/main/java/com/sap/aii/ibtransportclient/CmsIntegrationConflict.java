package com.sap.aii.ibtransportclient;

import java.io.Serializable;

/**
 * This interface represents the basic details about an integration time conflict
 * which has occured during the integration of a versionset.
 */
public interface CmsIntegrationConflict extends Serializable {

  /**
   * Gets the caption of the conflicting integrated core object
   * 
   * @return String with the caption of the conflicting integrated core object
   */
  String getObjectCaption();

  /**
   * Gets the loginname of the user who was the latest modifier of the
   * conflicting integrated core object (from the incoming versionset)
   * 
   * @return String with the loginname of the user who was the latest modifier
   *         of the conflicting integrated core object
   */
  String getLastModifierOfCollidingVersion();

  /**
   * Gets the loginname of the user who was the latest modifier of active
   * version of the conflicting integrated core object
   * 
   * @return String with the loginname of the user who was the latest modifier
   *         of active version of the conflicting integrated core object
   */
  String getLastModifierOfActiveVersion();

}

package com.sap.aii.rwb.core;

import javax.management.ObjectName;

/**
 * XIEngineComponentIF
 * ===================
 *
 * This is the XI engine component interface.
 *
 */
public interface XIEngineComponentIF
{

  /**
   * Get XI integration engine.
   *
   * @return ObjectName
   */
  public ObjectName getXiIntegrationEngineName();
  
}

package com.sap.aii.utilxi.misc.api;

import java.util.Map;

/**
 *  Interface to contain parameters needed for creating intermediate objects.
 * 
 */

public interface ICreateContext
{
  /**
   * Map("key" -> "value")
   * Data objects can configure their child objects
   */
  public Map getGenericInfo();
}

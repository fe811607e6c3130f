package com.sap.aii.af.mod.sts.mbean;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;

/**
 * Management interface; the MBean is registered under MBEAN_NAME with j2eeType MBEAN_J2EE_TYPE.
 */
public interface STSClientConfigMBean {

  public static final String MBEAN_NAME = "sts_client_config";
  public static final String MBEAN_J2EE_TYPE = "XPI";

  /**
   * @return list of cache entries
   */
  CompositeData getSTSCache() throws OpenDataException;

  /**
   * @return list of config entries
   */
  CompositeData getSTSConfig() throws OpenDataException;

  /**
   * Saves configuration values
   *
   * @param data
   *          configuration
   * @return true if saved successful
   */
  boolean save(CompositeData data);

  /**
   * Deletes config entry
   *
   * @param entry
   * @return true if deleted successful
   */
  boolean delete(CompositeData entry);

  /**
   * Resets configuration values
   *
   * @return true if reseted successful
   */
  boolean reset();

  /**
   * Invalidates cache values
   *
   * @return true if invalidation successful
   */
  boolean clearCache();

}

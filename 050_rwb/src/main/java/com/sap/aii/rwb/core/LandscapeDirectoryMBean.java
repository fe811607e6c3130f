package com.sap.aii.rwb.core;

/**
 * This interface represents the instrumentation of an SLD MBean.
 */
public interface LandscapeDirectoryMBean extends XIJavaRTCComponentMBean
{
  /**
   * Type key used in the object names of SLD components.
   */
  final public static String TYPE_STRING = "LandscapeDirectory";
}

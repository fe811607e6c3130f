package com.sap.aii.mappingtool.tf.rt;

/**
 * Container for parameters shared between functions
 */

public interface GlobalContainer  {
  /**
   * Shared by all functions through Context.getGlobalContainer.
   */
  public void setParameter(String name, Object value);
  public Object getParameter(String name);  
}

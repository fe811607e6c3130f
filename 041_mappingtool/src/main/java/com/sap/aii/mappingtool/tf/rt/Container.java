package com.sap.aii.mappingtool.tf.rt;

import com.sap.aii.mapping.api.AbstractTrace;

/**
 * sets/gets value from specified storage. Implemented by Context.
 */
public interface Container {
  /**
   * Context implements this by forwarding to its FunctionWrapper.
   */
  public Object getParameter(String name);
  public void setParameter(String name, Object value);
  public AbstractTrace getTrace();
  public GlobalContainer getGlobalContainer();
}

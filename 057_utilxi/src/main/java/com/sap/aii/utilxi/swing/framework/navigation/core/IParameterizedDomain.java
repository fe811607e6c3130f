/*
 * Gets and sets a single parameter object, and declares a string constant for parameter changes.
 */
package com.sap.aii.utilxi.swing.framework.navigation.core;

public interface IParameterizedDomain {
  public final static String PARAMETER_CHANGED = "parameter.changed";

  public void setParameter(Object parameter);
  public Object getParameter();
}

/*
 * Produces a JcoFunction from a template.
 */
package com.sap.mdi.jco;

public interface JcoFunctionTemplate {
  
  public JcoFunction getFunction();
  
}

/*
 * Looks up function templates by name and exposes the underlying repository object.
 */
package com.sap.mdi.jco;

public interface JcoRepository {

  public JcoFunctionTemplate getFunctionTemplate(String aName);
  public Object getContent();
  
}

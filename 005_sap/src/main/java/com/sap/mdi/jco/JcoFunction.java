/*
 * A remote function with import, export, table and changing parameter lists; it runs against a
 * JcoDestination, and getContent exposes the underlying object.
 */
package com.sap.mdi.jco;

public interface JcoFunction {
  
  // general methods
  public void execute(JcoDestination aDestination);
  public JcoParameterList getImportParameterList();
  public JcoParameterList getExportParameterList();
  public JcoParameterList getTableParameterList();
  public JcoParameterList getChangingParameterList();
  public String getName();
  public Object getContent();

}

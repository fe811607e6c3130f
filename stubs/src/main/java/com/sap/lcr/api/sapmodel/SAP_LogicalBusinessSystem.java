// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_LogicalBusinessSystem. */
public class SAP_LogicalBusinessSystem extends CIM_ManagedSystemElement {

  SAP_LogicalBusinessSystem() {
    super("SAP_LogicalBusinessSystem");
  }

  protected SAP_LogicalBusinessSystem(String className) {
    super(className);
  }

  protected SAP_LogicalBusinessSystem(String className, String creationClassName, String name) {
    super(className, creationClassName, name);
  }

  public SAP_LogicalBusinessSystem(String creationClassName, String name) {
    this("SAP_LogicalBusinessSystem", creationClassName, name);
  }

  public String getDescription() {
    return getString("Description");
  }
}

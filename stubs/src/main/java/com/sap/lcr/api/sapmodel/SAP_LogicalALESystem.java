// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_LogicalALESystem. */
public class SAP_LogicalALESystem extends CIM_ManagedSystemElement {

  SAP_LogicalALESystem() {
    super("SAP_LogicalALESystem");
  }

  protected SAP_LogicalALESystem(String className) {
    super(className);
  }

  protected SAP_LogicalALESystem(String className, String creationClassName, String name) {
    super(className, creationClassName, name);
  }

  public SAP_LogicalALESystem(String creationClassName, String name) {
    this("SAP_LogicalALESystem", creationClassName, name);
  }

  public String getALEName() {
    return getString("ALEName");
  }
}

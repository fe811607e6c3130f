// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_XISubSystem. */
public class SAP_XISubSystem extends CIM_ManagedSystemElement {

  SAP_XISubSystem() {
    super("SAP_XISubSystem");
  }

  protected SAP_XISubSystem(String className) {
    super(className);
  }

  protected SAP_XISubSystem(String className, String creationClassName, String name) {
    super(className, creationClassName, name);
  }

  public SAP_XISubSystem(String creationClassName, String name) {
    this("SAP_XISubSystem", creationClassName, name);
  }
}

// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_BCSystem. */
public class SAP_BCSystem extends CIM_ManagedSystemElement {

  SAP_BCSystem() {
    super("SAP_BCSystem");
  }

  protected SAP_BCSystem(String className) {
    super(className);
  }

  protected SAP_BCSystem(String className, String creationClassName, String name) {
    super(className, creationClassName, name);
  }

  public SAP_BCSystem(String creationClassName, String name) {
    this("SAP_BCSystem", creationClassName, name);
  }

  public String getRelease() {
    return getString("Release");
  }

  public String getSAPSystemName() {
    return getString("SAPSystemName");
  }

  public String getSystemNumber() {
    return getString("SystemNumber");
  }
}

// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_BCClient. */
public class SAP_BCClient extends CIM_ManagedSystemElement {

  SAP_BCClient() {
    super("SAP_BCClient");
  }

  protected SAP_BCClient(String className) {
    super(className);
  }

  protected SAP_BCClient(String className, String creationClassName, String name) {
    super(className, creationClassName, name);
  }

  public SAP_BCClient(String creationClassName, String name) {
    this("SAP_BCClient", creationClassName, name);
  }

  public String getClientNumber() {
    return getString("ClientNumber");
  }

  public String getClientNumber_WT() {
    return getClientNumber();
  }
}

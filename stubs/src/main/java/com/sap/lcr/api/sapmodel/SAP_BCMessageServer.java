// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_BCMessageServer. */
public class SAP_BCMessageServer extends CIM_ManagedSystemElement {

  SAP_BCMessageServer() {
    super("SAP_BCMessageServer");
  }

  protected SAP_BCMessageServer(String className) {
    super(className);
  }

  protected SAP_BCMessageServer(String className, String creationClassName, String name) {
    super(className, creationClassName, name);
  }

  public SAP_BCMessageServer(String creationClassName, String name) {
    this("SAP_BCMessageServer", creationClassName, name);
  }

  public String getHostName() {
    return getString("HostName");
  }
}

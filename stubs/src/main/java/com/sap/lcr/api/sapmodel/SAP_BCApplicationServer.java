// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_BCApplicationServer. */
public class SAP_BCApplicationServer extends CIM_ManagedSystemElement {

  SAP_BCApplicationServer() {
    super("SAP_BCApplicationServer");
  }

  protected SAP_BCApplicationServer(String className) {
    super(className);
  }

  protected SAP_BCApplicationServer(String className, String creationClassName, String name) {
    super(className, creationClassName, name);
  }

  public SAP_BCApplicationServer(String creationClassName, String name) {
    this("SAP_BCApplicationServer", creationClassName, name);
  }

  public String getHostName() {
    return getString("HostName");
  }

  public String getNumber() {
    return getString("Number");
  }
}

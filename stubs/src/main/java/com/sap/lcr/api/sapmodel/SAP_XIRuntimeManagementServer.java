// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_XIRuntimeManagementServer. */
public class SAP_XIRuntimeManagementServer extends SAP_XISubSystem {

  SAP_XIRuntimeManagementServer() {
    super("SAP_XIRuntimeManagementServer");
  }

  protected SAP_XIRuntimeManagementServer(String className) {
    super(className);
  }

  protected SAP_XIRuntimeManagementServer(String className, String creationClassName, String name) {
    super(className, creationClassName, name);
  }

  public SAP_XIRuntimeManagementServer(String creationClassName, String name) {
    this("SAP_XIRuntimeManagementServer", creationClassName, name);
  }
}

// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_XIIntegrationServer. */
public class SAP_XIIntegrationServer extends SAP_XISubSystem {

  SAP_XIIntegrationServer() {
    super("SAP_XIIntegrationServer");
  }

  protected SAP_XIIntegrationServer(String className) {
    super(className);
  }

  protected SAP_XIIntegrationServer(String className, String creationClassName, String name) {
    super(className, creationClassName, name);
  }

  public SAP_XIIntegrationServer(String creationClassName, String name) {
    this("SAP_XIIntegrationServer", creationClassName, name);
  }
}

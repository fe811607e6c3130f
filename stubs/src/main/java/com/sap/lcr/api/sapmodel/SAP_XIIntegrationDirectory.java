// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_XIIntegrationDirectory. */
public class SAP_XIIntegrationDirectory extends SAP_XISubSystem {

  SAP_XIIntegrationDirectory() {
    super("SAP_XIIntegrationDirectory");
  }

  protected SAP_XIIntegrationDirectory(String className) {
    super(className);
  }

  protected SAP_XIIntegrationDirectory(String className, String creationClassName, String name) {
    super(className, creationClassName, name);
  }

  public SAP_XIIntegrationDirectory(String creationClassName, String name) {
    this("SAP_XIIntegrationDirectory", creationClassName, name);
  }
}

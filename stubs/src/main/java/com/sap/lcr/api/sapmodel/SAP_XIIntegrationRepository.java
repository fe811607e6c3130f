// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_XIIntegrationRepository. */
public class SAP_XIIntegrationRepository extends SAP_XISubSystem {

  SAP_XIIntegrationRepository() {
    super("SAP_XIIntegrationRepository");
  }

  protected SAP_XIIntegrationRepository(String className) {
    super(className);
  }

  protected SAP_XIIntegrationRepository(String className, String creationClassName, String name) {
    super(className, creationClassName, name);
  }

  public SAP_XIIntegrationRepository(String creationClassName, String name) {
    this("SAP_XIIntegrationRepository", creationClassName, name);
  }
}

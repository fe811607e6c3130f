// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_XIAdapterFramework. */
public class SAP_XIAdapterFramework extends SAP_XISubSystem {

  SAP_XIAdapterFramework() {
    super("SAP_XIAdapterFramework");
  }

  protected SAP_XIAdapterFramework(String className) {
    super(className);
  }

  protected SAP_XIAdapterFramework(String className, String creationClassName, String name) {
    super(className, creationClassName, name);
  }

  public SAP_XIAdapterFramework(String creationClassName, String name) {
    this("SAP_XIAdapterFramework", creationClassName, name);
  }
}

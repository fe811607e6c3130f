// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_XIAdapterEngine. */
public class SAP_XIAdapterEngine extends SAP_XIAdapterFramework {

  SAP_XIAdapterEngine() {
    super("SAP_XIAdapterEngine");
  }

  protected SAP_XIAdapterEngine(String className) {
    super(className);
  }

  protected SAP_XIAdapterEngine(String className, String creationClassName, String name) {
    super(className, creationClassName, name);
  }

  public SAP_XIAdapterEngine(String creationClassName, String name) {
    this("SAP_XIAdapterEngine", creationClassName, name);
  }
}

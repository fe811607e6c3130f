// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_XIDomain. */
public class SAP_XIDomain extends CIM_ManagedSystemElement {

  SAP_XIDomain() {
    super("SAP_XIDomain");
  }

  protected SAP_XIDomain(String className) {
    super(className);
  }

  protected SAP_XIDomain(String className, String creationClassName, String name) {
    super(className, creationClassName, name);
  }

  public SAP_XIDomain(String creationClassName, String name) {
    this("SAP_XIDomain", creationClassName, name);
  }
}

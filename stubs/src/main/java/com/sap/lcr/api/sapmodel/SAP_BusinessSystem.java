// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_BusinessSystem. */
public class SAP_BusinessSystem extends SAP_LogicalBusinessSystem {

  SAP_BusinessSystem() {
    super("SAP_BusinessSystem");
  }

  protected SAP_BusinessSystem(String className) {
    super(className);
  }

  protected SAP_BusinessSystem(String className, String creationClassName, String name) {
    super(className, creationClassName, name);
  }

  public SAP_BusinessSystem(String creationClassName, String name) {
    this("SAP_BusinessSystem", creationClassName, name);
  }

  /** The name; like the other "_WT" reads of the client it throws nothing. */
  public String getName_WT() {
    return getName();
  }
}

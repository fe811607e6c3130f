// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_ApplicationSystem. */
public class SAP_ApplicationSystem extends CIM_ManagedSystemElement {

  SAP_ApplicationSystem() {
    super("SAP_ApplicationSystem");
  }

  public SAP_ApplicationSystem(String creationClassName, String name) {
    super("SAP_ApplicationSystem", creationClassName, name);
  }
}

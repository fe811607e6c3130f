// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_ComputerSystem. */
public class SAP_ComputerSystem extends CIM_ManagedSystemElement {

  SAP_ComputerSystem() {
    super("SAP_ComputerSystem");
  }

  public SAP_ComputerSystem(String creationClassName, String name) {
    super("SAP_ComputerSystem", creationClassName, name);
  }
}

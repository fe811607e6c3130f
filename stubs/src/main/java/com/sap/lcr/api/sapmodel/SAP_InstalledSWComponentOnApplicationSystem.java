// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cim.CIMObjectReference;

/** The association SAP_InstalledSWComponentOnApplicationSystem: Antecedent refers to the first object, Dependent to the second. */
public class SAP_InstalledSWComponentOnApplicationSystem extends JavaCIMObject {

  SAP_InstalledSWComponentOnApplicationSystem() {
    super("SAP_InstalledSWComponentOnApplicationSystem");
  }

  protected SAP_InstalledSWComponentOnApplicationSystem(String className, CIMObjectReference antecedent, CIMObjectReference dependent) {
    super(className);
    setKey("Antecedent", antecedent);
    setKey("Dependent", dependent);
  }

  public SAP_InstalledSWComponentOnApplicationSystem(CIMObjectReference antecedent, CIMObjectReference dependent) {
    this("SAP_InstalledSWComponentOnApplicationSystem", antecedent, dependent);
  }
}

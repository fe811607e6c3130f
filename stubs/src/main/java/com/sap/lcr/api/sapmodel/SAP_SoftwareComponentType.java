// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cim.CIMObjectReference;

/** The association SAP_SoftwareComponentType: Antecedent refers to the first object, Dependent to the second. */
public class SAP_SoftwareComponentType extends JavaCIMObject {

  SAP_SoftwareComponentType() {
    super("SAP_SoftwareComponentType");
  }

  protected SAP_SoftwareComponentType(String className, CIMObjectReference antecedent, CIMObjectReference dependent) {
    super(className);
    setKey("Antecedent", antecedent);
    setKey("Dependent", dependent);
  }

  public SAP_SoftwareComponentType(CIMObjectReference antecedent, CIMObjectReference dependent) {
    this("SAP_SoftwareComponentType", antecedent, dependent);
  }
}

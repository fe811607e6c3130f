// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cim.CIMObjectReference;

/** The association SAP_XIAdapterServiceAccessByHTTP: Antecedent refers to the first object, Dependent to the second. */
public class SAP_XIAdapterServiceAccessByHTTP extends JavaCIMObject {

  SAP_XIAdapterServiceAccessByHTTP() {
    super("SAP_XIAdapterServiceAccessByHTTP");
  }

  protected SAP_XIAdapterServiceAccessByHTTP(String className, CIMObjectReference antecedent, CIMObjectReference dependent) {
    super(className);
    setKey("Antecedent", antecedent);
    setKey("Dependent", dependent);
  }

  public SAP_XIAdapterServiceAccessByHTTP(CIMObjectReference antecedent, CIMObjectReference dependent) {
    this("SAP_XIAdapterServiceAccessByHTTP", antecedent, dependent);
  }
}

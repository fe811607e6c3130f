// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cim.CIMObjectReference;

/** The association SAP_XIAdapterHostedHTTPServicePort: Antecedent refers to the first object, Dependent to the second. */
public class SAP_XIAdapterHostedHTTPServicePort extends JavaCIMObject {

  SAP_XIAdapterHostedHTTPServicePort() {
    super("SAP_XIAdapterHostedHTTPServicePort");
  }

  protected SAP_XIAdapterHostedHTTPServicePort(String className, CIMObjectReference antecedent, CIMObjectReference dependent) {
    super(className);
    setKey("Antecedent", antecedent);
    setKey("Dependent", dependent);
  }

  public SAP_XIAdapterHostedHTTPServicePort(CIMObjectReference antecedent, CIMObjectReference dependent) {
    this("SAP_XIAdapterHostedHTTPServicePort", antecedent, dependent);
  }
}

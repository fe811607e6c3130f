// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cim.CIMObjectReference;

/** The association SAP_HostedXIAdapterService: Antecedent refers to the first object, Dependent to the second. */
public class SAP_HostedXIAdapterService extends JavaCIMObject {

  SAP_HostedXIAdapterService() {
    super("SAP_HostedXIAdapterService");
  }

  protected SAP_HostedXIAdapterService(String className, CIMObjectReference antecedent, CIMObjectReference dependent) {
    super(className);
    setKey("Antecedent", antecedent);
    setKey("Dependent", dependent);
  }

  public SAP_HostedXIAdapterService(CIMObjectReference antecedent, CIMObjectReference dependent) {
    this("SAP_HostedXIAdapterService", antecedent, dependent);
  }
}

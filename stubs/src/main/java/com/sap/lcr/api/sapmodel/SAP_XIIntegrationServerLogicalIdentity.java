// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cim.CIMObjectReference;

/** The association SAP_XIIntegrationServerLogicalIdentity: SystemElement refers to the first object, SameElement to the second. */
public class SAP_XIIntegrationServerLogicalIdentity extends JavaCIMObject {

  SAP_XIIntegrationServerLogicalIdentity() {
    super("SAP_XIIntegrationServerLogicalIdentity");
  }

  protected SAP_XIIntegrationServerLogicalIdentity(String className, CIMObjectReference systemelement, CIMObjectReference sameelement) {
    super(className);
    setKey("SystemElement", systemelement);
    setKey("SameElement", sameelement);
  }

  public SAP_XIIntegrationServerLogicalIdentity(CIMObjectReference systemelement, CIMObjectReference sameelement) {
    this("SAP_XIIntegrationServerLogicalIdentity", systemelement, sameelement);
  }
}

// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cim.CIMObjectReference;

/** The association SAP_XIContainedIntegrationServer: GroupComponent refers to the first object, PartComponent to the second. */
public class SAP_XIContainedIntegrationServer extends SAP_XIContainedSubSystems {

  SAP_XIContainedIntegrationServer() {
    super("SAP_XIContainedIntegrationServer", null, null);
  }

  public SAP_XIContainedIntegrationServer(CIMObjectReference groupcomponent, CIMObjectReference partcomponent) {
    super("SAP_XIContainedIntegrationServer", groupcomponent, partcomponent);
  }
}

// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cim.CIMObjectReference;

/** The association SAP_XIContainedIntegrationRepository: GroupComponent refers to the first object, PartComponent to the second. */
public class SAP_XIContainedIntegrationRepository extends SAP_XIContainedSubSystems {

  SAP_XIContainedIntegrationRepository() {
    super("SAP_XIContainedIntegrationRepository", null, null);
  }

  public SAP_XIContainedIntegrationRepository(CIMObjectReference groupcomponent, CIMObjectReference partcomponent) {
    super("SAP_XIContainedIntegrationRepository", groupcomponent, partcomponent);
  }
}

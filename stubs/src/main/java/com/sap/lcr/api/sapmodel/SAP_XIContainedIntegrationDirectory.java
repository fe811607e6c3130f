// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cim.CIMObjectReference;

/** The association SAP_XIContainedIntegrationDirectory: GroupComponent refers to the first object, PartComponent to the second. */
public class SAP_XIContainedIntegrationDirectory extends SAP_XIContainedSubSystems {

  SAP_XIContainedIntegrationDirectory() {
    super("SAP_XIContainedIntegrationDirectory", null, null);
  }

  public SAP_XIContainedIntegrationDirectory(CIMObjectReference groupcomponent, CIMObjectReference partcomponent) {
    super("SAP_XIContainedIntegrationDirectory", groupcomponent, partcomponent);
  }
}

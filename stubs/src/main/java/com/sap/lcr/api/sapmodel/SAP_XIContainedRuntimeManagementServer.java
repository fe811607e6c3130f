// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cim.CIMObjectReference;

/** The association SAP_XIContainedRuntimeManagementServer: GroupComponent refers to the first object, PartComponent to the second. */
public class SAP_XIContainedRuntimeManagementServer extends SAP_XIContainedSubSystems {

  SAP_XIContainedRuntimeManagementServer() {
    super("SAP_XIContainedRuntimeManagementServer", null, null);
  }

  public SAP_XIContainedRuntimeManagementServer(CIMObjectReference groupcomponent, CIMObjectReference partcomponent) {
    super("SAP_XIContainedRuntimeManagementServer", groupcomponent, partcomponent);
  }
}

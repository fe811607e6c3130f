// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cim.CIMObjectReference;

/** The association SAP_XIContainedAdapter: GroupComponent refers to the first object, PartComponent to the second. */
public class SAP_XIContainedAdapter extends SAP_XIContainedSubSystems {

  SAP_XIContainedAdapter() {
    super("SAP_XIContainedAdapter", null, null);
  }

  public SAP_XIContainedAdapter(CIMObjectReference groupcomponent, CIMObjectReference partcomponent) {
    super("SAP_XIContainedAdapter", groupcomponent, partcomponent);
  }
}

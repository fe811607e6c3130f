// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cim.CIMObjectReference;

/** The association SAP_XIContainedSubSystems: GroupComponent refers to the first object, PartComponent to the second. */
public class SAP_XIContainedSubSystems extends JavaCIMObject {

  SAP_XIContainedSubSystems() {
    super("SAP_XIContainedSubSystems");
  }

  protected SAP_XIContainedSubSystems(String className, CIMObjectReference groupcomponent, CIMObjectReference partcomponent) {
    super(className);
    setKey("GroupComponent", groupcomponent);
    setKey("PartComponent", partcomponent);
  }

  public SAP_XIContainedSubSystems(CIMObjectReference groupcomponent, CIMObjectReference partcomponent) {
    this("SAP_XIContainedSubSystems", groupcomponent, partcomponent);
  }
}

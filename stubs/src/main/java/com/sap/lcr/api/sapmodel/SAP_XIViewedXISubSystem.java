// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cim.CIMObjectReference;

/** The association SAP_XIViewedXISubSystem: SystemElement refers to the first object, SameElement to the second. */
public class SAP_XIViewedXISubSystem extends JavaCIMObject {

  SAP_XIViewedXISubSystem() {
    super("SAP_XIViewedXISubSystem");
  }

  protected SAP_XIViewedXISubSystem(String className, CIMObjectReference systemelement, CIMObjectReference sameelement) {
    super(className);
    setKey("SystemElement", systemelement);
    setKey("SameElement", sameelement);
  }

  public SAP_XIViewedXISubSystem(CIMObjectReference systemelement, CIMObjectReference sameelement) {
    this("SAP_XIViewedXISubSystem", systemelement, sameelement);
  }
}

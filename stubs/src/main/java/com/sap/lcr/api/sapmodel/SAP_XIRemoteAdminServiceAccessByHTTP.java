// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cim.CIMObjectReference;

/** The association SAP_XIRemoteAdminServiceAccessByHTTP: Antecedent refers to the first object, Dependent to the second. */
public class SAP_XIRemoteAdminServiceAccessByHTTP extends JavaCIMObject {

  SAP_XIRemoteAdminServiceAccessByHTTP() {
    super("SAP_XIRemoteAdminServiceAccessByHTTP");
  }

  protected SAP_XIRemoteAdminServiceAccessByHTTP(String className, CIMObjectReference antecedent, CIMObjectReference dependent) {
    super(className);
    setKey("Antecedent", antecedent);
    setKey("Dependent", dependent);
  }

  public SAP_XIRemoteAdminServiceAccessByHTTP(CIMObjectReference antecedent, CIMObjectReference dependent) {
    this("SAP_XIRemoteAdminServiceAccessByHTTP", antecedent, dependent);
  }
}

// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_R3RFCDestination: where an RFC call to an ABAP system goes. */
public class SAP_R3RFCDestination extends CIM_ManagedSystemElement {

  SAP_R3RFCDestination() {
    super("SAP_R3RFCDestination");
  }

  public SAP_R3RFCDestination(String creationClassName, String name) {
    super("SAP_R3RFCDestination", creationClassName, name);
  }

  public String getTargetApplicationServerHost() {
    return getString("TargetApplicationServerHost");
  }

  public String getTargetSystemID() {
    return getString("TargetSystemID");
  }

  public String getTargetApplicationServerNumber() {
    return getString("TargetApplicationServerNumber");
  }

  public String getTargetLogonClientNumber() {
    return getString("TargetLogonClientNumber");
  }
}

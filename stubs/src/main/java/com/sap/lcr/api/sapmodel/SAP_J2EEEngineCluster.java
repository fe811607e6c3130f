// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_J2EEEngineCluster. */
public class SAP_J2EEEngineCluster extends CIM_ManagedSystemElement {

  SAP_J2EEEngineCluster() {
    super("SAP_J2EEEngineCluster");
  }

  protected SAP_J2EEEngineCluster(String className) {
    super(className);
  }

  protected SAP_J2EEEngineCluster(String className, String creationClassName, String name) {
    super(className, creationClassName, name);
  }

  public SAP_J2EEEngineCluster(String creationClassName, String name) {
    this("SAP_J2EEEngineCluster", creationClassName, name);
  }

  public String getSAPSystemName() {
    return getString("SAPSystemName");
  }

  public String getSystemHome() {
    return getString("SystemHome");
  }
}

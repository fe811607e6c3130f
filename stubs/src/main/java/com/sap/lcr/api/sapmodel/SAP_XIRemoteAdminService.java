// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_XIRemoteAdminService, keyed by its own and its system's class and name. */
public class SAP_XIRemoteAdminService extends CIM_ManagedSystemElement {

  SAP_XIRemoteAdminService() {
    super("SAP_XIRemoteAdminService");
  }

  public SAP_XIRemoteAdminService(String creationClassName, String name, String systemCreationClassName, String systemName) {
    super("SAP_XIRemoteAdminService", creationClassName, name);
    setKey("SystemCreationClassName", systemCreationClassName);
    setKey("SystemName", systemName);
  }

  public String getPurpose() {
    return getString("Purpose");
  }

  public void setPurpose(String value) {
    setProperty("Purpose", value);
  }
}

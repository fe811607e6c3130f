// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_XIAdapterService, keyed by its own and its system's class and name. */
public class SAP_XIAdapterService extends CIM_ManagedSystemElement {

  SAP_XIAdapterService() {
    super("SAP_XIAdapterService");
  }

  public SAP_XIAdapterService(String creationClassName, String name, String systemCreationClassName, String systemName) {
    super("SAP_XIAdapterService", creationClassName, name);
    setKey("SystemCreationClassName", systemCreationClassName);
    setKey("SystemName", systemName);
  }

  public String getAdapterType() {
    return getString("AdapterType");
  }

  public void setAdapterType(String value) {
    setProperty("AdapterType", value);
  }
}

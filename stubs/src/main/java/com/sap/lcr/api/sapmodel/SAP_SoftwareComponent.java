// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_SoftwareComponent. */
public class SAP_SoftwareComponent extends CIM_ManagedSystemElement {

  SAP_SoftwareComponent() {
    super("SAP_SoftwareComponent");
  }

  public SAP_SoftwareComponent(String elementTypeID, String name, String vendor, String version) {
    super("SAP_SoftwareComponent");
    setKey("ElementTypeID", elementTypeID);
    setKey("Name", name);
    setKey("Vendor", vendor);
    setKey("Version", version);
  }

  public String getVendor() {
    return getString("Vendor");
  }

  public String getVersion() {
    return getString("Version");
  }

  public void setRuntimeType(String value) {
    setProperty("RuntimeType", value);
  }
}

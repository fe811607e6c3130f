// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_InstalledSoftwareComponent. */
public class SAP_InstalledSoftwareComponent extends CIM_ManagedSystemElement {

  SAP_InstalledSoftwareComponent() {
    super("SAP_InstalledSoftwareComponent");
  }

  public SAP_InstalledSoftwareComponent(String name, String softwareElementID, short softwareElementState,
      short targetOperatingSystem, String version) {
    super("SAP_InstalledSoftwareComponent");
    setKey("Name", name);
    setKey("SoftwareElementID", softwareElementID);
    setKey("SoftwareElementState", Short.valueOf(softwareElementState));
    setKey("TargetOperatingSystem", Short.valueOf(targetOperatingSystem));
    setKey("Version", version);
  }

  public void setDevRole(String value) {
    setProperty("DevRole", value);
  }

  public void setVendor(String value) {
    setProperty("Vendor", value);
  }

  public String getVersion() {
    return getString("Version");
  }
}

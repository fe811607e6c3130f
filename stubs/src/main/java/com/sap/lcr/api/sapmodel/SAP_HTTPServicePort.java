// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_HTTPServicePort, keyed by its own and its system's class and name. */
public class SAP_HTTPServicePort extends CIM_ManagedSystemElement {

  SAP_HTTPServicePort() {
    super("SAP_HTTPServicePort");
  }

  public SAP_HTTPServicePort(String creationClassName, String name, String systemCreationClassName, String systemName) {
    super("SAP_HTTPServicePort", creationClassName, name);
    setKey("SystemCreationClassName", systemCreationClassName);
    setKey("SystemName", systemName);
  }

  public String getProtocol() {
    return getString("Protocol");
  }

  public String getURL() {
    return getString("URL");
  }

  public String getSecureURL() {
    return getString("SecureURL");
  }

  public void setProtocol(String value) {
    setProperty("Protocol", value);
  }

  public void setURL(String value) {
    setProperty("URL", value);
  }

  public void setSecureURL(String value) {
    setProperty("SecureURL", value);
  }
}

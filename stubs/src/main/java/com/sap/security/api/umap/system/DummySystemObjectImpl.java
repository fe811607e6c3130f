// Stand-in for the user management's user mapping: a back-end system named by its system name
// and logon method.
package com.sap.security.api.umap.system;

public class DummySystemObjectImpl {
  private final String systemName;
  private final String logonMethod;

  public DummySystemObjectImpl(String systemName, String logonMethod) {
    this.systemName = systemName;
    this.logonMethod = logonMethod;
  }

  public String getSystemName() {
    return systemName;
  }

  public String getLogonMethod() {
    return logonMethod;
  }
}

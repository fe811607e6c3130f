// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** The directory class SAP_StandaloneJavaSystem (a Java-only application system). */
public class SAP_StandaloneJavaSystem extends CIM_ManagedSystemElement {

  SAP_StandaloneJavaSystem() {
    super("SAP_StandaloneJavaSystem");
  }

  public SAP_StandaloneJavaSystem(String creationClassName, String name) {
    super("SAP_StandaloneJavaSystem", creationClassName, name);
  }
}

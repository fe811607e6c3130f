// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

/** Base of the system elements: keyed by creation class name and name. */
public class CIM_ManagedSystemElement extends JavaCIMObject {

  protected CIM_ManagedSystemElement(String className) {
    super(className);
  }

  protected CIM_ManagedSystemElement(String className, String creationClassName, String name) {
    super(className);
    setKey("CreationClassName", creationClassName);
    setKey("Name", name);
  }
}

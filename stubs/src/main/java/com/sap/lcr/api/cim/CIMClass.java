// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cim;

/** A directory class: its name and key properties. */
public class CIMClass {

  private final CIMClassname classname;
  private final String[] keyNames;

  public CIMClass(CIMClassname classname, String[] keyNames) {
    this.classname = classname;
    this.keyNames = keyNames == null ? new String[0] : keyNames.clone();
  }

  public CIMClassname getClassname() {
    return classname;
  }

  public String[] getKeyNames() {
    return keyNames.clone();
  }
}

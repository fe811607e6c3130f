// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cim;

/** A property or key value that refers to another instance. */
public class CIMValueReference {

  private final CIMInstancename instancename;

  public CIMValueReference(CIMInstancename instancename) {
    this.instancename = instancename;
  }

  public CIMInstancename getInstancename() {
    return instancename;
  }

  public String toString() {
    return instancename == null ? "" : instancename.toDisplayString();
  }
}

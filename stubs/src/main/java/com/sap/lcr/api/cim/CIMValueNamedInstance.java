// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cim;

/** An instance together with its name. */
public class CIMValueNamedInstance implements ICIMObjectContainer {

  private final CIMInstancename instancename;
  private final CIMInstance instance;

  public CIMValueNamedInstance(CIMInstancename instancename, CIMInstance instance) {
    this.instancename = instancename;
    this.instance = instance;
  }

  public CIMInstance getInstance() {
    return instance;
  }

  public CIMInstancename getInstancename() {
    return instancename;
  }
}

// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cim;

/** A reference to an instance, as held by association properties. */
public class CIMObjectReference {

  private final CIMInstancename instancename;

  public CIMObjectReference(CIMInstancename instancename) {
    this.instancename = instancename;
  }

  public CIMInstancename getInstancename() {
    return instancename;
  }

  /** @return a new instance holding the key values of the reference as properties */
  public CIMInstance newCIMInstance() {
    CIMInstance inst = new CIMInstance(instancename.getCIMClassname());
    for (CIMKeybinding k : instancename.getKeybindingList()) {
      inst.setProperty(k.getName(), instancename.getKey(k.getName()), true);
    }
    return inst;
  }

  public boolean equals(Object o) {
    return o instanceof CIMObjectReference && instancename.equals(((CIMObjectReference) o).instancename);
  }

  public int hashCode() {
    return instancename.hashCode();
  }

  public String toString() {
    return instancename.toDisplayString();
  }
}

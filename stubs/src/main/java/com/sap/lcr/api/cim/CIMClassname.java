// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cim;

/** The name of a directory class. */
public class CIMClassname {

  private final String name;

  public CIMClassname(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String toDisplayString() {
    return name;
  }

  public String toString() {
    return name;
  }

  public boolean equals(Object o) {
    return o instanceof CIMClassname && String.valueOf(name).equalsIgnoreCase(String.valueOf(((CIMClassname) o).name));
  }

  public int hashCode() {
    return name == null ? 0 : name.toLowerCase().hashCode();
  }
}

// Stand-in for the landscape directory WBEM client: called members only, working on the same plain
// in-memory store as the directory client stand-in (no directory server is contacted).
package com.sap.sld.api.wbem.cim;

/** The name of a class, property or role. */
public class ElementName {

  private final String name;

  public ElementName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String toString() {
    return name;
  }

  public boolean equals(Object o) {
    return o instanceof ElementName && String.valueOf(name).equalsIgnoreCase(String.valueOf(((ElementName) o).name));
  }

  public int hashCode() {
    return name == null ? 0 : name.toLowerCase().hashCode();
  }
}

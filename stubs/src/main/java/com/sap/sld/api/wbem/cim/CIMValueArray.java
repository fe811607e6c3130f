// Stand-in for the landscape directory WBEM client: called members only, working on the same plain
// in-memory store as the directory client stand-in (no directory server is contacted).
package com.sap.sld.api.wbem.cim;

/** The values of an array property. */
public class CIMValueArray {

  private final String[] values;

  public CIMValueArray(String[] values) {
    this.values = values == null ? new String[0] : values.clone();
  }

  public int size() {
    return values.length;
  }

  public String getValue(int index) {
    return values[index];
  }
}

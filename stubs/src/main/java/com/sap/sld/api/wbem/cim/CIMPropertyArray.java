// Stand-in for the landscape directory WBEM client: called members only, working on the same plain
// in-memory store as the directory client stand-in (no directory server is contacted).
package com.sap.sld.api.wbem.cim;

/** An array property. */
public class CIMPropertyArray {

  private final ElementName name;
  private final CIMValueArray values;

  public CIMPropertyArray(ElementName name, String[] values) {
    this.name = name;
    this.values = new CIMValueArray(values);
  }

  public ElementName getName() {
    return name;
  }

  public CIMValueArray getValueArray() {
    return values;
  }
}

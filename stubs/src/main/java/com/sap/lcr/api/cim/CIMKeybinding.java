// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cim;

/** One key of an instance name: a text value or a reference. */
public class CIMKeybinding {

  private final String name;
  private final Object value;

  public CIMKeybinding(String name, Object value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value == null ? null : value.toString();
  }

  /** @return the referred instance, or null if the key is no reference */
  public CIMValueReference getValueReference() {
    if (value instanceof CIMObjectReference) {
      return new CIMValueReference(((CIMObjectReference) value).getInstancename());
    }
    return value instanceof CIMValueReference ? (CIMValueReference) value : null;
  }
}

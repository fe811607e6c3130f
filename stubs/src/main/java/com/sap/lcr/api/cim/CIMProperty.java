// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cim;

/** One property of an instance. */
public class CIMProperty {

  private final String name;
  private final Object value;

  public CIMProperty(String name, Object value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    if (value instanceof Object[]) {
      StringBuilder b = new StringBuilder();
      for (Object o : (Object[]) value) {
        b.append(b.length() == 0 ? "" : ",").append(o);
      }
      return b.toString();
    }
    return value == null ? null : value.toString();
  }

  public Object getValueObject() {
    return value;
  }
}

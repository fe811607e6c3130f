// Stand-in for the landscape directory WBEM client: called members only, working on the same plain
// in-memory store as the directory client stand-in (no directory server is contacted).
package com.sap.sld.api.wbem.cim;

/** An instance with its property values. */
public class CIMInstance {

  private final com.sap.lcr.api.cim.CIMInstance instance;

  public CIMInstance(com.sap.lcr.api.cim.CIMInstance instance) {
    this.instance = instance;
  }

  /** @return the value of the property as text, or null */
  public String getValue(ElementName property) {
    return instance.getPropertyValue(property.getName());
  }

  /** @return the values of an array property (a single value gives a one-element array) */
  public CIMPropertyArray getPropertyArray(ElementName property) {
    com.sap.lcr.api.cim.CIMProperty p = instance.getPropertyByName(property.getName());
    Object v = p == null ? null : p.getValueObject();
    String[] values;
    if (v instanceof Object[]) {
      Object[] a = (Object[]) v;
      values = new String[a.length];
      for (int i = 0; i < a.length; i++) {
        values[i] = a[i] == null ? null : a[i].toString();
      }
    } else {
      values = v == null ? new String[0] : new String[] {v.toString()};
    }
    return new CIMPropertyArray(property, values);
  }

  public ElementName getClassName() {
    return new ElementName(instance.getCIMClassname().getName());
  }
}

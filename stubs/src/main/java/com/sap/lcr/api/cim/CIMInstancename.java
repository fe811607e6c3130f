// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cim;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/** The name of an instance: its class and key values (text or references). */
public class CIMInstancename {

  private final CIMClassname classname;
  private final Map<String, Object> keys = new LinkedHashMap<String, Object>();

  public CIMInstancename(CIMClassname classname) {
    this.classname = classname;
  }

  public CIMInstancename(String className) {
    this(new CIMClassname(className));
  }

  public CIMClassname getCIMClassname() {
    return classname;
  }

  public void addKey(String name, Object value) {
    keys.put(name, value);
  }

  public Object getKey(String name) {
    for (Map.Entry<String, Object> e : keys.entrySet()) {
      if (e.getKey().equalsIgnoreCase(name)) {
        return e.getValue();
      }
    }
    return null;
  }

  public CIMKeybindingList getKeybindingList() {
    CIMKeybindingList list = new CIMKeybindingList();
    for (Map.Entry<String, Object> e : keys.entrySet()) {
      list.add(new CIMKeybinding(e.getKey(), e.getValue()));
    }
    return list;
  }

  public CIMObjectReference toCIMObjectReference() {
    return new CIMObjectReference(this);
  }

  public String toDisplayString() {
    StringBuilder b = new StringBuilder(String.valueOf(classname));
    char sep = '.';
    for (Map.Entry<String, Object> e : keys.entrySet()) {
      Object v = e.getValue();
      b.append(sep).append(e.getKey()).append('=');
      b.append(v instanceof CIMObjectReference ? "(" + ((CIMObjectReference) v).getInstancename().toDisplayString() + ")" : "\"" + v + "\"");
      sep = ',';
    }
    return b.toString();
  }

  public String toString() {
    return toDisplayString();
  }

  private Map<String, String> normalized() {
    Map<String, String> m = new TreeMap<String, String>();
    for (Map.Entry<String, Object> e : keys.entrySet()) {
      m.put(e.getKey().toLowerCase(), e.getValue() instanceof CIMObjectReference
          ? ((CIMObjectReference) e.getValue()).getInstancename().toNormalString() : String.valueOf(e.getValue()));
    }
    return m;
  }

  String toNormalString() {
    return String.valueOf(classname).toLowerCase() + normalized();
  }

  public boolean equals(Object o) {
    return o instanceof CIMInstancename && toNormalString().equals(((CIMInstancename) o).toNormalString());
  }

  public int hashCode() {
    return toNormalString().hashCode();
  }
}

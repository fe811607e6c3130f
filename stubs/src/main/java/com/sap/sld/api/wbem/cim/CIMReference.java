// Stand-in for the landscape directory WBEM client: called members only, working on the same plain
// in-memory store as the directory client stand-in (no directory server is contacted).
package com.sap.sld.api.wbem.cim;

import com.sap.lcr.api.cim.CIMInstancename;
import com.sap.lcr.api.cim.CIMKeybinding;
import com.sap.lcr.api.cim.CIMObjectReference;

import java.util.ArrayList;
import java.util.List;

/** A reference to an instance: class name and keys. */
public class CIMReference {

  /** One key of a reference. */
  public static class CIMKey {
    private final ElementName name;
    private final CIMType type;
    private final Object value;

    public CIMKey(ElementName name, CIMType type, Object value) {
      this.name = name;
      this.type = type;
      this.value = value;
    }

    public ElementName getName() {
      return name;
    }

    public CIMType getType() {
      return type;
    }

    public Object getValue() {
      return value;
    }
  }

  private final ElementName className;
  private final List<CIMKey> keys = new ArrayList<CIMKey>();

  /**
   * @param host the directory host (not used by the stand-in)
   * @param namespace the namespace (not used by the stand-in)
   * @param className the class of the instance
   */
  public CIMReference(String host, String namespace, ElementName className) {
    this.className = className;
  }

  public ElementName getClassName() {
    return className;
  }

  public void setKey(CIMKey key) {
    for (int i = 0; i < keys.size(); i++) {
      if (keys.get(i).getName().equals(key.getName())) {
        keys.set(i, key);
        return;
      }
    }
    keys.add(key);
  }

  /** @return the text value of the key, or null */
  public String getValue(ElementName keyName) {
    for (CIMKey k : keys) {
      if (k.getName().equals(keyName)) {
        return k.getValue() == null ? null : k.getValue().toString();
      }
    }
    return null;
  }

  /** @return the reference held by the key (association role), or null */
  public CIMReference getReference(ElementName role) {
    for (CIMKey k : keys) {
      if (k.getName().equals(role) && k.getValue() instanceof CIMReference) {
        return (CIMReference) k.getValue();
      }
    }
    return null;
  }

  /** @return the name in the terms of the in-memory directory */
  public CIMInstancename toInstancename() {
    CIMInstancename n = new CIMInstancename(className.getName());
    for (CIMKey k : keys) {
      Object v = k.getValue();
      n.addKey(k.getName().getName(), v instanceof CIMReference ? ((CIMReference) v).toInstancename().toCIMObjectReference() : v);
    }
    return n;
  }

  public static CIMReference fromInstancename(CIMInstancename name) {
    CIMReference r = new CIMReference(null, null, new ElementName(name.getCIMClassname().getName()));
    for (CIMKeybinding k : name.getKeybindingList()) {
      Object v = name.getKey(k.getName());
      if (v instanceof CIMObjectReference) {
        r.setKey(new CIMKey(new ElementName(k.getName()), CIMType.REFERENCE,
            fromInstancename(((CIMObjectReference) v).getInstancename())));
      } else {
        r.setKey(new CIMKey(new ElementName(k.getName()), CIMType.STRING, v));
      }
    }
    return r;
  }

  public boolean equals(Object o) {
    return o instanceof CIMReference && toInstancename().equals(((CIMReference) o).toInstancename());
  }

  public int hashCode() {
    return toInstancename().hashCode();
  }

  public String toString() {
    return toInstancename().toDisplayString();
  }
}

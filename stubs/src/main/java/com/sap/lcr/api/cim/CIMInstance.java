// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cim;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** An instance: its class and property values; key properties are marked. */
public class CIMInstance {

  private final CIMClassname classname;
  private final Map<String, Object> properties = new LinkedHashMap<String, Object>();
  private final Set<String> keyNames = new LinkedHashSet<String>();

  public CIMInstance(CIMClassname classname) {
    this.classname = classname;
  }

  public CIMClassname getCIMClassname() {
    return classname;
  }

  public void setProperty(String name, Object value, boolean isKey) {
    properties.put(name, value);
    if (isKey) {
      keyNames.add(name);
    }
  }

  /** @return the value as text (null if there is no such property) */
  public String getPropertyValue(String name) {
    CIMProperty p = getPropertyByName(name);
    return p == null ? null : p.getValue();
  }

  Object getPropertyObject(String name) {
    for (Map.Entry<String, Object> e : properties.entrySet()) {
      if (e.getKey().equalsIgnoreCase(name)) {
        return e.getValue();
      }
    }
    return null;
  }

  public CIMProperty getPropertyByName(String name) {
    for (Map.Entry<String, Object> e : properties.entrySet()) {
      if (e.getKey().equalsIgnoreCase(name)) {
        return new CIMProperty(e.getKey(), e.getValue());
      }
    }
    return null;
  }

  public Map<String, Object> getProperties() {
    return Collections.unmodifiableMap(properties);
  }

  public Set<String> getKeyNames() {
    return Collections.unmodifiableSet(keyNames);
  }

  /** @return the instance name from the key properties of the class (or of the instance) */
  public CIMInstancename buildInstanceName(CIMClass cls) {
    CIMInstancename name = new CIMInstancename(classname);
    String[] keys = cls == null ? new String[0] : cls.getKeyNames();
    if (keys.length == 0) {
      keys = keyNames.toArray(new String[keyNames.size()]);
    }
    for (String k : keys) {
      name.addKey(k, getPropertyObject(k));
    }
    return name;
  }

  /** @return a copy holding only the named properties (all if names is null) */
  public CIMInstance select(String[] names) {
    CIMInstance c = new CIMInstance(classname);
    for (Map.Entry<String, Object> e : properties.entrySet()) {
      boolean take = names == null || keyNames.contains(e.getKey());
      for (int i = 0; !take && i < names.length; i++) {
        take = e.getKey().equalsIgnoreCase(names[i]);
      }
      if (take) {
        c.setProperty(e.getKey(), e.getValue(), keyNames.contains(e.getKey()));
      }
    }
    return c;
  }
}

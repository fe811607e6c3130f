// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cim.CIMClassname;
import com.sap.lcr.api.cim.CIMInstance;
import com.sap.lcr.api.cim.CIMInstancename;
import com.sap.lcr.api.cim.CIMObjectReference;

import com.sap.lcr.api.cimclient.LcrException;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A directory instance as a Java object: its class name and property values, some of them keys.
 * Subclasses name the classes and properties the callers use.
 */
public class JavaCIMObject {

  private final String className;
  private final Map<String, Object> properties = new LinkedHashMap<String, Object>();
  private final Set<String> keys = new LinkedHashSet<String>();

  public JavaCIMObject(String className) {
    this.className = className;
  }

  protected void setKey(String name, Object value) {
    keys.add(name);
    properties.put(name, value);
  }

  public void setProperty(String name, Object value) {
    properties.put(name, value);
  }

  public Object getProperty(String name) {
    return properties.get(name);
  }

  protected String getString(String name) {
    Object v = properties.get(name);
    return v == null ? null : v.toString();
  }

  public String getMyClassname() {
    return className;
  }

  public String getName() {
    return getString("Name");
  }

  public String getCreationClassName() {
    return getString("CreationClassName");
  }

  public String getCaption() {
    return getString("Caption");
  }

  public void setCaption(String caption) {
    setProperty("Caption", caption);
  }

  public String[] getRoles() {
    Object v = properties.get("Roles");
    return v instanceof String[] ? ((String[]) v).clone() : null;
  }

  public void setRoles(String[] roles) {
    setProperty("Roles", roles == null ? null : roles.clone());
  }

  /** @return the numeric "CID" property, 0 if there is none */
  public int getCID() {
    Object v = properties.get("CID");
    try {
      return v == null ? 0 : Integer.parseInt(v.toString().trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  public CIMInstance toCIMInstance() {
    CIMInstance inst = new CIMInstance(new CIMClassname(className));
    for (Map.Entry<String, Object> e : properties.entrySet()) {
      inst.setProperty(e.getKey(), e.getValue(), keys.contains(e.getKey()));
    }
    return inst;
  }

  public CIMInstancename toCIMInstancename() throws LcrException {
    return instancename();
  }

  private CIMInstancename instancename() {
    CIMInstancename name = new CIMInstancename(className);
    for (String k : keys) {
      name.addKey(k, properties.get(k));
    }
    return name;
  }

  public CIMObjectReference toCIMObjectReference() {
    return instancename().toCIMObjectReference();
  }

  /** @return the instance as an object of the class of the same name here (or a plain one) */
  public static JavaCIMObject fromCIMInstance(CIMInstance instance) {
    String cls = instance.getCIMClassname().getName();
    JavaCIMObject o = null;
    try {
      Class<?> c = Class.forName(JavaCIMObject.class.getPackage().getName() + "." + cls);
      Constructor<?> ctor = c.getDeclaredConstructor();
      o = (JavaCIMObject) ctor.newInstance();
    } catch (Exception e) {
      o = new JavaCIMObject(cls);
    }
    for (Map.Entry<String, Object> e : instance.getProperties().entrySet()) {
      if (instance.getKeyNames().contains(e.getKey())) {
        o.setKey(e.getKey(), e.getValue());
      } else {
        o.setProperty(e.getKey(), e.getValue());
      }
    }
    return o;
  }

  public String toString() {
    return instancename().toDisplayString();
  }
}

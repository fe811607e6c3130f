// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cim;

/** Builds names and named instances. */
public class CIMFactory {

  public static CIMInstancename instancename(String className, String[] keyNames, String[] keyValues) {
    CIMInstancename name = new CIMInstancename(className);
    for (int i = 0; i < keyNames.length; i++) {
      name.addKey(keyNames[i], keyValues[i]);
    }
    return name;
  }

  public static CIMValueNamedInstance valueNamedInstance(CIMInstancename name, CIMInstance instance) {
    return new CIMValueNamedInstance(name, instance);
  }
}

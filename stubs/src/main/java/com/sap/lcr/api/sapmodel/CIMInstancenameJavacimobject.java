// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cim.CIMInstancename;

/** An instance name together with the instance as Java object. */
public class CIMInstancenameJavacimobject {

  private final CIMInstancename instancename;
  private final JavaCIMObject javaCIMObject;

  public CIMInstancenameJavacimobject(CIMInstancename instancename, JavaCIMObject javaCIMObject) {
    this.instancename = instancename;
    this.javaCIMObject = javaCIMObject;
  }

  public CIMInstancename getCIMInstancename() {
    return instancename;
  }

  public JavaCIMObject getJavaCIMObject() {
    return javaCIMObject;
  }
}

// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.sapmodel;

import com.sap.lcr.api.cim.CIMValueObjectWithPath;

/** An instance path together with the instance as Java object. */
public class CIMInstancepathJavacimobject {

  private final CIMValueObjectWithPath path;
  private final JavaCIMObject javaCIMObject;

  public CIMInstancepathJavacimobject(CIMValueObjectWithPath path, JavaCIMObject javaCIMObject) {
    this.path = path;
    this.javaCIMObject = javaCIMObject;
  }

  public CIMValueObjectWithPath getCIMInstancepath() {
    return path;
  }

  public JavaCIMObject getJavaCIMObject() {
    return javaCIMObject;
  }
}

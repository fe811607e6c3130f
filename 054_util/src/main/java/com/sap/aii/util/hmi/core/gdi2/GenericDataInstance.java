/*
 * A typed record made of a type id string and its GenericAttributes; the renderers here set the
 * type id to a class name, and the no-argument constructor leaves both fields null.
 */
package com.sap.aii.util.hmi.core.gdi2;

import com.sap.aii.util.log.api.Logger;

public class GenericDataInstance
{
  private static final Logger sLogger = Logger.getLogger(GenericDataInstance.class.getName());

  private String iTypeId;
  private GenericAttributes iAttributes;

  public String getTypeId()
  {
    return this.iTypeId;
  }

  public GenericAttributes getAttributes() {
    return this.iAttributes;
  }

  public GenericDataInstance() {
  }

  public GenericDataInstance(String aTypeId, GenericAttributes aAttributes) {
    this.iTypeId = aTypeId;
    this.iAttributes = aAttributes;
  }
}

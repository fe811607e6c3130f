package com.sap.aii.ib.bom.gen.property;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.io.Serializable;

public class MsgResource implements Serializable {
  private static final long serialVersionUID = 42L;
  
  private String rb = "";
  private String resource = "";
  
  private Object param;

  /**
   * Create MsgResource binding to property name from passed resource bundle
   * 
   * @param rb resource bundle containing property key/name
   */
  public MsgResource(String rb) {
    this(rb, "", null);
  }
  
  /**
   * Create resource linked property from passed resource bundle and resource key/id
   * 
   * @param rb resource bundle containing resource key/id
   * @param resource message description id
   */
  public MsgResource(String rb, String resource) {
    this(rb, resource, null);
  }
  
  /**
   * Create resource linked property from passed resource bundle, resource id and parameter
   * 
   * @param rb resource bundle containing resource key/id
   * @param resource resource key/id
   * @param param parameter passed to message 
   */
  public MsgResource(String rb, String resource, Object param) {
    // Null arguments become empty strings so the later string operations cannot fail.
    this.rb = (rb != null) ? rb : "";
    this.resource = (resource != null) ? resource : "";
    this.param = param;
    
    int dotIndex = this.resource.lastIndexOf('.');
    // An id with a dot after its first character is split: the bundle becomes everything up to and
    // including the last dot, and the passed bundle is dropped. For example "a.b.KEY" gives bundle
    // "a.b." and resource "KEY".
    if (dotIndex > 0) { // qualified resource id: bundle prefix taken from the id
      this.rb = this.resource.substring(0, dotIndex  + 1);
      this.resource = this.resource.substring(dotIndex + 1, this.resource.length());
    }

  }
  
  /**
   * Get message resource bound to passed property. The related resource bundle is the same as the property.
   * 
   * @param prop property owner
   */
  public BabelMessage getMessage(Property prop) {    
    // With no resource, the property name forms the key, e.g. bundle "x." and property "name" give
    // "x.name".
    String resourceId = (resource.equals("")) ? rb + prop.getName() : rb + resource;

    // At most one parameter is passed; a null parameter yields an empty argument array.
    return (param != null) ? new BabelMessage(resourceId, new Object[]{param}) :
                             new BabelMessage(resourceId, new Object[0]);
  }
}

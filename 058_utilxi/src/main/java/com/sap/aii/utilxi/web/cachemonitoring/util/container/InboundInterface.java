/*
 * Plain bean for one inbound interface entry: name, namespace, index, condition, software
 * component version, mapping name and namespace, object id and a quality flag. It does not extend
 * CacheObject, and its setters store values as given without validation.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

public class InboundInterface {

  private String name;
  private String nameSpace;
  private String index;
  private String condition;
  private String id;
  private String swcv;
  private String mapping;
  private String mappNS;
  private String objectId;
  /**
   * Primitive, so it reads false until setQuality runs.
   */
  private boolean quality;

  public String getMapping() {
    return mapping;
  }

  public String getName() {
    return name;
  }

  public String getNameSpace() {
    return nameSpace;
  }

  public void setMapping(String mapping) {
    this.mapping = mapping;
  }

  public void setName(String string) {
    name= string;
  }

  public void setNameSpace(String string) {
    nameSpace = string;
  }

  /**
   * getIndex
   *
   * @return String
   */
  public String getIndex() {
    return index;
  }
  /**
   * setIndex
   *
   * @param string String
   */
  public void setIndex(String string) {
    index = string;
  }
  /**
   * getCondition
   *
   * @return String
   */
  public String getCondition() {
    return condition;
  }
  /**
   * setCondition
   *
   * @param string String
   */
  public void setCondition(String string) {
    condition = string;
  }
  /**
   * getId
   *
   * @return String
   */
  public String getId() {
    // Reads objectId, the same field setId writes, so a value stored by setId comes back here.
    return objectId;
  }
  /**
   * setId
   *
   * @param string String
   */
  public void setId(String string) {
    objectId = string;
  }
  /**
   * getSwcv
   *
   * @return String
   */
  public String getSwcv() {
    return swcv;
  }
  /**
   * setSwcv
   *
   * @param string String
   */
  public void setSwcv(String string) {
    swcv = string;
  }

  public boolean getQuality() {
    return quality;
  }
  public void  setQuality(boolean b) {
    quality = b;
  }

  public String getMappNS() {
    return mappNS;
  }

  /**
   * Despite the parameter name, this stores the mapping namespace; setMapping writes the separate
   * mapping field.
   */
  public void setMappNS(String mapping) {
    mappNS= mapping;
  }
}

/*
 * Describes one mapping program step: direction, step number, mapping type, name, software
 * component version, namespace and a list of interfaces. Mapping scans lists of these by
 * direction.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import java.util.List;

public class MappingProgram {

  String direction;
  /**
   * Primitive, so it is 0 until setStep runs.
   */
  int step;
  String mappingType;
  String name;
  String swcv;
  String nameSpace;
  List mappingInterfaces;

  /**
   * Direction values equal the XMLConstants REQUEST, RESPONSE and FAULT texts; setDirection
   * accepts any string, and one outside these matches none of Mapping's has* checks.
   */
  public static final String DIRECTION_IN = "Response";
  public static final String DIRECTION_FAULT = "Fault";
  public static final String DIRECTION_OUT = "Request";
  /**
   * Allowed mapping types; setMappingType does not restrict values to them.
   */
  public static final String JAVA_TYPE = "Java";
  public static final String XSLT_TYPE = "XSLT";

  /**
   * getMappingType
   *
   * @return String
   */
  public String getMappingType() {
    return mappingType;
  }
  /**
   * getName
   *
   * @return String
   */
  public String getName() {
    return name;
  }
  /**
   * setMappingType
   *
   * @param string String
   */
  public void setMappingType(String string) {
    mappingType = string;
  }
  /**
   * setName
   *
   * @param string String
   */
  public void setName(String string) {
    name = string;
  }

  public String getSwcv() {
    return swcv;
  }

  public void setSwcv(String string) {
    swcv = string;
  }

  public String getNameSpace() {
    return nameSpace;
  }

  public void setNameSpace(String string) {
    nameSpace = string;
  }

  /**
   * getMappingInterfaces
   *
   * @return List
   */
  public List getMappingInterfaces() {
    return mappingInterfaces;
  }

  /**
   * setMappingInterfaces
   *
   * @param list List
   */
  public void setMappingInterfaces(List list) {
    mappingInterfaces = list;
  }

  public int getStep() {
    return step;
  }

  public void setStep(int i) {
    step = i;
  }

  public String getDirection() {
    return direction;
  }
  public void setDirection(String string) {
    direction = string;
  }
}

/*
 * Cache entry for an interface mapping: software component version id and name, name, namespace, a
 * list of MappingProgram steps and a list of interfaces. The three has* queries each scan the
 * program list for a program with one direction, so a mapping can report requests, responses and
 * faults at the same time.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import java.util.List;

public class Mapping extends CacheObject {

  private String swcv;
  private String swcvName;
  private String name;
  private String ns;
  private List mappingProgramms;
  private List interfaces;

  public Mapping(String objectId) {
    super(objectId);
  }

  /**
   * Fills name, namespace and swcv through their setters; swcvName and both lists stay null.
   */
  public Mapping(String objectId, String swcv, String name, String ns) {
    super(objectId);
    setName(name);
    setNs(ns);
    setSwcv(swcv);
  }

  public String getName() {
    return name;
  }

  public String getNs() {
    return ns;
  }

  public String getSwcv() {
    return swcv;
  }

  public void setName(String string) {
    name= string;
  }

  public void setNs(String string) {
    ns= string;
  }

  public void setSwcv(String string) {
    swcv= string;
  }

  /**
   * getMappingProgramms
   *
   * @return List
   */
  public List getMappingProgramms() {
    return mappingProgramms;
  }
  /**
   * setMappingProgramms
   *
   * @param list List
   */
  public void setMappingProgramms(List list) {
    mappingProgramms = list;
  }

  /**
   * This INterface has a Request, means it is preSender Mapping
   */
  public boolean hasRequests() {
    // Returns true at the first program whose direction is DIRECTION_OUT ("Request"), e.g.
    // directions [Response, Request] return true on the second element; an empty list gives false.
    // The list starts null, so setMappingProgramms must run first or size() throws
    // NullPointerException, and a non-MappingProgram element makes the cast throw
    // ClassCastException.
    for(int i=0; i< mappingProgramms.size(); i++) {
      MappingProgram cur = (MappingProgram)mappingProgramms.get(i);
      if (MappingProgram.DIRECTION_OUT.equals(cur.getDirection())) {
        return true;
      }
    }
    return false;
  }

  /**
   * THis Interface has a Response, means it is a post Receiver Mapping
   */
  public boolean hasResponces() {
    // Same scan for DIRECTION_IN ("Response"); a program with a null direction never matches
    // because the constant is the receiver of equals.
    for(int i=0; i< mappingProgramms.size(); i++) {
      MappingProgram cur = (MappingProgram) mappingProgramms.get(i);
      if (MappingProgram.DIRECTION_IN.equals(cur.getDirection())) {
        return true;
      }
    }
    return false;
  }

  /**
   * THis Interface has a Fault, means it is a post Receiver Mapping
   */
  public boolean hasFaults() {
    // Same scan for DIRECTION_FAULT ("Fault"), with the same need for a set list of MappingProgram
    // elements.
    for(int i=0; i< mappingProgramms.size(); i++) {
      MappingProgram cur = (MappingProgram) mappingProgramms.get(i);
      if (MappingProgram.DIRECTION_FAULT.equals(cur.getDirection())) {
        return true;
      }
    }
    return false;
  }

  public List getInterfaces() {
    return interfaces;
  }

  public void setInterfaces(List list) {
    interfaces = list;
  }

  public String getSwcvName() {
    return swcvName;
  }

  public void setSwcvName(String string) {
    swcvName = string;
  }
}

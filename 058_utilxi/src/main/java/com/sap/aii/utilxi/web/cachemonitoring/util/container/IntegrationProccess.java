/*
 * Cache entry for one integration process: the party and service it belongs to, repository name,
 * namespace, software component version name and id, the aufgabe text, release, return code, time
 * text and the process XML itself. The constructors fill only the object id and optionally party
 * and service; every other field comes from its own setter. No field is derived from another and
 * nothing checks that they agree, so callers must fill them consistently.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import com.sap.aii.utilxi.xml.api.XML;

public class IntegrationProccess extends CacheObject {

  private String party;
  private String service;
  private String repositoryName;
  private String repositoryNS;
  private String repSWCVName;
  private String repSWCVId;
  private String aufgabe;
  private String sapRelease;
  /**
   * A primitive int, so it reads 0 until setReturnCode runs, which cannot be told apart from a
   * stored 0.
   */
  private int returnCode;
  /**
   * Kept as text; no parsing or format check is done.
   */
  private String time;
  private XML proccess;

  /**
   * Leaves party and service null; use the three-argument form or the setters to fill them.
   */
  public IntegrationProccess(String objectId) {
    super(objectId);
  }

  public IntegrationProccess(String objectId, String party, String service) {
    super(objectId);
    this.party = party;
    this.service = service;
  }

  /**
   * getProccess
   *
   * @return XML
   */
  public XML getProccess() {
    return proccess;
  }
  /**
   * getReturnCode
   *
   * @return int
   */
  public int getReturnCode() {
    return returnCode;
  }
  /**
   * getSapRelease
   *
   * @return String
   */
  public String getSapRelease() {
    return sapRelease;
  }
  /**
   * getService
   *
   * @return String
   */
  public String getService() {
    return service;
  }
  /**
   * setProccess
   *
   * @param xml XML
   */
  public void setProccess(XML xml) {
    proccess = xml;
  }
  /**
   * setReturnCode
   *
   * @param i int
   */
  public void setReturnCode(int i) {
    returnCode = i;
  }
  /**
   * setSapRelease
   *
   * @param string String
   */
  public void setSapRelease(String string) {
    sapRelease = string;
  }
  /**
   * setService
   *
   * @param string String
   */
  public void setService(String string) {
    service = string;
  }
  /**
   * getAufgabe
   *
   * @return String
   */
  public String getAufgabe() {
    return aufgabe;
  }
  /**
   * getParty
   *
   * @return String
   */
  public String getParty() {
    return party;
  }
  /**
   * setAufgabe
   *
   * @param string String
   */
  public void setAufgabe(String string) {
    aufgabe = string;
  }
  /**
   * setParty
   *
   * @param string String
   */
  public void setParty(String string) {
    party = string;
  }

  /**
   * Behaves like the CacheObject version, reading and writing the same inherited protected
   * objectId.
   */
  public String getObjectId() {
    return objectId;
  }

  public String getRepositoryName() {
    return repositoryName;
  }

  public String getRepositoryNS() {
    return repositoryNS;
  }

  public String getRepSWCVName() {
    return repSWCVName;
  }

  public void setObjectId(String string) {
    objectId = string;
  }

  public void setRepositoryName(String string) {
    repositoryName = string;
  }

  public void setRepositoryNS(String string) {
    repositoryNS = string;
  }

  public void setRepSWCVName(String string) {
    repSWCVName = string;
  }

  public void setTime(String string) {
    time = string;
  }

  public String getRepSWCVId() {
    return repSWCVId;
  }

  public String getTime() {
    return time;
  }

  public void setRepSWCVId(String string) {
    repSWCVId = string;
  }
}

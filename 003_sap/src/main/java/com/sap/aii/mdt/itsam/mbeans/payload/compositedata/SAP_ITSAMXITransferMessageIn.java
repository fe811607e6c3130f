/*
 * Groups the inbound side of a message transfer: an int task, an array of payloads, a key, a
 * version, a main attribute, an array of dynamic attributes and system info, each replaceable
 * through its setter. The class only aggregates these objects and builds, checks or copies none of
 * them, so whoever fills it decides which parts are present. Four descriptive fields are fixed
 * through the four-argument constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.payload.compositedata;

/** Class that represents the InMessage of type TransferMessageIn
 */

public class SAP_ITSAMXITransferMessageIn
{ 
  private int Task = 0;
  /**
   * Stored by reference: setInMessagePayload keeps the caller's array, so later changes to its
   * slots show through getInMessagePayload. Null and empty arrays are both accepted and kept as
   * given.
   */
  private SAP_ITSAMXIMessagePayload[] InMessagePayload;
  private SAP_ITSAMXIMessageKey InMessageKey;
  private SAP_ITSAMXIMessageVersion InMessageVersion;
  private SAP_ITSAMXIMainAttribute InMainAttribute;
  private SAP_ITSAMXIDynamicAttribute[] InDynamicAttributeTab;
  private SAP_ITSAMXISystemInfo InSystemInfo;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXITransferMessageIn() {};

  public SAP_ITSAMXITransferMessageIn(String MethodParametersId,
    String Caption, String Description, String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }

  /**
   * Returns 0 if setTask was never called.
   */
  public int getTask() { return Task; }
  public void setTask(int Task) {
    this.Task = Task;
  }

  public SAP_ITSAMXIMessagePayload[] getInMessagePayload() {
    return InMessagePayload; }
  public void setInMessagePayload(
    SAP_ITSAMXIMessagePayload[] InMessagePayload) {
    this.InMessagePayload = InMessagePayload; }

  public SAP_ITSAMXIMessageKey getInMessageKey() { return InMessageKey; }
  public void setInMessageKey(SAP_ITSAMXIMessageKey InMessageKey) {
    this.InMessageKey = InMessageKey; }

  public SAP_ITSAMXIMessageVersion getInMessageVersion() {
    return InMessageVersion; }
  public void setInMessageVersion(SAP_ITSAMXIMessageVersion InMessageVersion) {
    this.InMessageVersion = InMessageVersion; }

  public SAP_ITSAMXIMainAttribute getInMainAttribute() {
    return InMainAttribute; }
  public void setInMainAttribute(SAP_ITSAMXIMainAttribute InMainAttribute) {
    this.InMainAttribute = InMainAttribute; }

  /**
   * As with the payload array, this is the same array instance that was passed to the setter, not
   * a copy.
   */
  public SAP_ITSAMXIDynamicAttribute[] getInDynamicAttributeTab() {
    return InDynamicAttributeTab; }
  public void setInDynamicAttributeTab(
    SAP_ITSAMXIDynamicAttribute[] InDynamicAttributeTab) {
    this.InDynamicAttributeTab = InDynamicAttributeTab; }

  public SAP_ITSAMXISystemInfo getInSystemInfo() {
    return InSystemInfo; }
  public void setInSystemInfo(SAP_ITSAMXISystemInfo InSystemInfo) {
    this.InSystemInfo = InSystemInfo; }

  public String getMethodParametersId() { return MethodParametersId; }

  public String getCaption() { return Caption; }

  public String getDescription() { return Description; }

  public String getElementName() { return ElementName; }
}

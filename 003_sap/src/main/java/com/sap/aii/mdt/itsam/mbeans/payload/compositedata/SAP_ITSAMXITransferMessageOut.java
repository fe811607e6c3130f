/*
 * Groups the outbound side of a message transfer: header and message bytes as strings, arrays of
 * payloads, dynamic attributes and attachment infos, and single version, main attribute, system
 * info and processing message objects. Every property has a getter and setter that store and
 * return references unchanged, so arrays and nested objects are shared with the caller rather than
 * copied. No field is kept in step with another; for instance OutMessagePayloadTab and
 * MessageBytes are set independently. The four descriptive fields are fixed at construction.
 */
package com.sap.aii.mdt.itsam.mbeans.payload.compositedata;

/** Class that represents the OutMessage of type TransferMessageOut
 */

public class SAP_ITSAMXITransferMessageOut
{ 
  private String MessageHeader = null;
  /**
   * Held as a String, not a byte array, so any conversion between bytes and this string happens
   * outside this class.
   */
  private String MessageBytes = null;
  private SAP_ITSAMXIMessagePayload[] OutMessagePayloadTab;
  private SAP_ITSAMXIMessageVersion OutMessageVersion;
  private SAP_ITSAMXIMainAttribute OutMainAttribute;
  private SAP_ITSAMXIDynamicAttribute[] OutDynamicAttributeTab;
  private SAP_ITSAMXISystemInfo OutSystemInfo;
  /**
   * A single processing message object rather than an array, so only one is held at a time;
   * setting it again replaces the previous one.
   */
  private SAP_ITSAMXIProcessingMessage OutProcessingMessage;
  /**
   * Defaults to null, not an empty array, so callers iterating over getAttachmentsInfo must handle
   * null.
   */
  private SAP_ITSAMXIAttachmentInfo[] AttachmentsInfo;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXITransferMessageOut() {};

  public SAP_ITSAMXITransferMessageOut(String MethodParametersId,
    String Caption, String Description, String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }

  public String getMessageHeader() { return MessageHeader; }
  public void setMessageHeader(String MessageHeader) {
    this.MessageHeader = MessageHeader; }

  public String getMessageBytes() { return MessageBytes; }
  public void setMessageBytes(String MessageBytes) {
    this.MessageBytes = MessageBytes; }

  public SAP_ITSAMXIMessagePayload[] getOutMessagePayloadTab() {
    return OutMessagePayloadTab; }
  public void setOutMessagePayloadTab(
    SAP_ITSAMXIMessagePayload[] OutMessagePayloadTab) {
    this.OutMessagePayloadTab = OutMessagePayloadTab; }

  public SAP_ITSAMXIMessageVersion getOutMessageVersion() {
    return OutMessageVersion; }
  public void setOutMessageVersion(
    SAP_ITSAMXIMessageVersion OutMessageVersion) {
    this.OutMessageVersion = OutMessageVersion; }
  
  public SAP_ITSAMXIMainAttribute getOutMainAttribute() {
    return OutMainAttribute; }
  public void setOutMainAttribute(
    SAP_ITSAMXIMainAttribute OutMainAttribute) {
    this.OutMainAttribute = OutMainAttribute; }

  public SAP_ITSAMXIDynamicAttribute[] getOutDynamicAttributeTab() {
    return OutDynamicAttributeTab; }
  public void setOutDynamicAttributeTab(
    SAP_ITSAMXIDynamicAttribute[] OutDynamicAttributeTab) {
    this.OutDynamicAttributeTab = OutDynamicAttributeTab; }

  public SAP_ITSAMXIAttachmentInfo[] getAttachmentsInfo() {
    return AttachmentsInfo; }
  public void setAttachmentsInfo(
    SAP_ITSAMXIAttachmentInfo[] AttachmentsInfo) {
    this.AttachmentsInfo = AttachmentsInfo; }

  public SAP_ITSAMXISystemInfo getOutSystemInfo() {
    return OutSystemInfo; }
  public void setOutSystemInfo(
    SAP_ITSAMXISystemInfo OutSystemInfo) {
    this.OutSystemInfo = OutSystemInfo; }

  public SAP_ITSAMXIProcessingMessage getOutProcessingMessage() {
    return OutProcessingMessage; }
  public void setOutProcessingMessage(
    SAP_ITSAMXIProcessingMessage OutProcessingMessage) {
    this.OutProcessingMessage = OutProcessingMessage; }

  public String getMethodParametersId() { return MethodParametersId; }

  public String getCaption() { return Caption; }

  public String getDescription() { return Description; }

  public String getElementName() { return ElementName; }
}

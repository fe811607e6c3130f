package com.sap.aii.mdt.itsam.mbeans.alerting.compositedata;

import java.io.Serializable;

/**
 * The SAP_ITSAMXIAlertLogEntry class represents structure for LogEntry
 * composite data type
 */
public class SAP_ITSAMXIAlertLogEntry implements Serializable {

  /**
   * The serialized form depends on this value, so it has to change whenever the field set changes
   * in a way that old streams cannot be read into.
   */
  private static final long serialVersionUID = 8828626512354497027L;
  private String            SenderComponent;
  private String            SenderParty;
  private String            ReceiverComponent;
  private String            ReceiverParty;
  private String            InterfaceName;
  private String            InterfaceNamespace;
  private String            MessageId;
  private String            ErrorCode;
  private String            ErrorCategory;
  private String            ErrorText;
  /**
   * Both array fields are handed out and stored by reference, so a caller that changes the array
   * it passed in or got back also changes this entry.
   */
  private String[]          ErrorParams    = null;
  /**
   * Primitive long, so an entry whose alert time was never set reads as 0 rather than null.
   */
  private long              AlertTime;
  private String            ServerNode;
  private String            ComponentName;
  private String            LogText;
  private String[]          LogParams      = null;

  /**
   * These four descriptive fields can only be set through the constructor and have no setters, so
   * they stay fixed after construction.
   */
  private String            MethodParametersId = null;
  private String            Caption            = null;
  private String            Description        = null;
  private String            ElementName        = null;

  /**
   * The no-argument constructor leaves every field null, and AlertTime 0, until the setters fill
   * them in.
   */
  public SAP_ITSAMXIAlertLogEntry() {
    super();

  }

  /**
   * The parameters share their names with the fields, so the this. prefix is what makes these
   * assignments reach the fields.
   */
  public SAP_ITSAMXIAlertLogEntry(String MethodParametersId, String Caption, String Description, String ElementName) {
    super();
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }

  /**
   * @return the MethodParametersId
   */
  public String getMethodParametersId() {
    return MethodParametersId;
  }

  /**
   * @return the Caption
   */
  public String getCaption() {
    return Caption;
  }

  /**
   * @return the Description
   */
  public String getDescription() {
    return Description;
  }

  /**
   * @return the ElementName
   */
  public String getElementName() {
    return ElementName;
  }

  /**
   * @return the senderComponent
   */
  public String getSenderComponent() {
    return SenderComponent;
  }

  /**
   * @param senderComponent
   *          the senderComponent to set
   */
  public void setSenderComponent(String senderComponent) {
    SenderComponent = senderComponent;
  }

  /**
   * @return the senderParty
   */
  public String getSenderParty() {
    return SenderParty;
  }

  /**
   * @param senderParty
   *          the senderParty to set
   */
  public void setSenderParty(String senderParty) {
    SenderParty = senderParty;
  }

  /**
   * @return the receiverComponent
   */
  public String getReceiverComponent() {
    return ReceiverComponent;
  }

  /**
   * @param receiverComponent
   *          the receiverComponent to set
   */
  public void setReceiverComponent(String receiverComponent) {
    ReceiverComponent = receiverComponent;
  }

  /**
   * @return the receiverParty
   */
  public String getReceiverParty() {
    return ReceiverParty;
  }

  /**
   * @param receiverParty
   *          the receiverParty to set
   */
  public void setReceiverParty(String receiverParty) {
    ReceiverParty = receiverParty;
  }

  /**
   * @return the interfaceName
   */
  public String getInterfaceName() {
    return InterfaceName;
  }

  /**
   * @param interfaceName
   *          the interfaceName to set
   */
  public void setInterfaceName(String interfaceName) {
    InterfaceName = interfaceName;
  }

  /**
   * @return the interfaceNamespace
   */
  public String getInterfaceNamespace() {
    return InterfaceNamespace;
  }

  /**
   * @param interfaceNamespace
   *          the interfaceNamespace to set
   */
  public void setInterfaceNamespace(String interfaceNamespace) {
    InterfaceNamespace = interfaceNamespace;
  }

  /**
   * @return the errorText
   */
  public String getErrorText() {
    return ErrorText;
  }

  /**
   * @param errorText
   *          the errorText to set
   */
  public void setErrorText(String errorText) {
    ErrorText = errorText;
  }

  /**
   * @return the errorParams
   */
  public String[] getErrorParams() {
    // Returns the stored array itself, so changes made through it show up in this entry.
    return ErrorParams;
  }

  /**
   * @param errorParams
   *          the errorParams to set
   */
  public void setErrorParams(String[] errorParams) {
    // Keeps the caller's array without copying it and accepts null.
    ErrorParams = errorParams;
  }

  /**
   * @return the alertTime
   */
  public long getAlertTime() {
    return AlertTime;
  }

  /**
   * @param alertTime
   *          the alertTime to set
   */
  public void setAlertTime(long alertTime) {
    AlertTime = alertTime;
  }

  /**
   * @return the serverNode
   */
  public String getServerNode() {
    return ServerNode;
  }

  /**
   * @param serverNode
   *          the serverNode to set
   */
  public void setServerNode(String serverNode) {
    ServerNode = serverNode;
  }

  /**
   * @return the messageId
   */
  public String getMessageId() {
    return MessageId;
  }

  /**
   * @param messageId
   *          the messageId to set
   */
  public void setMessageId(String messageId) {
    MessageId = messageId;
  }

  /**
   * @return the errorCode
   */
  public String getErrorCode() {
    return ErrorCode;
  }

  /**
   * @param errorCode
   *          the errorCode to set
   */
  public void setErrorCode(String errorCode) {
    ErrorCode = errorCode;
  }

  /**
   * @return the errorCategory
   */
  public String getErrorCategory() {
    return ErrorCategory;
  }

  /**
   * @param errorCategory
   *          the errorCategory to set
   */
  public void setErrorCategory(String errorCategory) {
    ErrorCategory = errorCategory;
  }

  /**
   * @return the logText
   */
  public String getLogText() {
    return LogText;
  }

  /**
   * @param logText
   *          the logText to set
   */
  public void setLogText(String logText) {
    LogText = logText;
  }

  /**
   * @return the logParams
   */
  public String[] getLogParams() {
    // Returns the stored array itself, the same way getErrorParams does.
    return LogParams;
  }

  /**
   * @param logParams
   *          the logParams to set
   */
  public void setLogParams(String[] logParams) {
    // Keeps the caller's array without copying it and accepts null.
    LogParams = logParams;
  }

  /**
   * @return the componentName
   */
  public String getComponentName() {
    return ComponentName;
  }

  /**
   * @param componentName
   *          the componentName to set
   */
  public void setComponentName(String componentName) {
    ComponentName = componentName;
  }
}

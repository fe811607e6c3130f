package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * <p>Title: SAP_ITSAMSWFXINWABuffMsgList</p>
 * <p>Description: This Entity is representing the MethodParameterView: BufferedMessageList</p>
 */
public class SAP_ITSAMSWFXINWABuffMsgList {
  
  /**
   * Both fields start as null; a null MessageList differs from an empty array, and callers must
   * handle both.
   */
  private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;
  private SAP_ITSAMSWFXINWABuffMsgListElem[] MessageList;

  //start of common Property for MethodParameterView
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;
  //end of common Property  for MethodParameterView

  public SAP_ITSAMSWFXINWABuffMsgList() {
    //Default Constructor
  }
  //Constructor for common MethodParameterView attributes
  public SAP_ITSAMSWFXINWABuffMsgList(String MethodParametersId, String Caption, String Description, String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }

  /**
   * Method for OperationInfo
   * @return OperationInfo
   */
  public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
    return OperationInfo;
  }
  /**
   * Method for OperationInfo
   * @param operationInfo
   */
  public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo operationInfo) {
    this.OperationInfo = operationInfo;
  }
  /**
   * Method for MessageList
   * @return MessageList
   */
  public SAP_ITSAMSWFXINWABuffMsgListElem[] getMessageList() {
    // Returns the internal array itself, so a caller that changes its elements changes this
    // object.
    return MessageList;
  }
  /**
   * Method for MessageList
   * @param messageList
   */
  public void setMessageList(SAP_ITSAMSWFXINWABuffMsgListElem[] messageList) {
    // Keeps the array reference it is given, so later changes by the caller show here.
    this.MessageList = messageList;
  }

  /**
   * Methods for MethodParametersId
   * 
   * @return MethodParametersId
   */
  public String getMethodParametersId() {
      return MethodParametersId;
  }
  /**
   * Methods for Caption
   * 
   * @return Caption
   */
  public String getCaption() {
      return Caption;
  }
  /**
   * Methods for Description
   * 
   * @return Description
   */
  public String getDescription() {
      return Description;
  }
  /**
   * Methods for ElementName
   * 
   * @return ElementName
   */
  public String getElementName() {
      return ElementName;
  }

} // SAP_ITSAMSWFXINWABuffMsgList

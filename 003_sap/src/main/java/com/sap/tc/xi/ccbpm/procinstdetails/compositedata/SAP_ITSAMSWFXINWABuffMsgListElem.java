package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * <p>Title: SAP_ITSAMSWFXINWABuffMsgListElem</p>
 * <p>Description: This Entity is representing an element of the MethodParameterView: BufferedMessageList</p>
 */
public class SAP_ITSAMSWFXINWABuffMsgListElem {
  
  /**
   * The timestamp is a plain string, not parsed; it and the detail start as null.
   */
  private String MessageTsUTC = null;
  private SAP_ITSAMSWFXINWAMessageDetail MessageDetail;

  /**
   * Methods for MessageTsUTC
   * 
   * @return MessageTsUTC
   */
  public String getMessageTsUTC() {
      return MessageTsUTC;
  }

  /**
   * Methods for MessageTsUTC
   * 
   * @param msgTsUTC
   */
  public void setMessageTsUTC(String msgTsUTC) {
      this.MessageTsUTC = msgTsUTC;
  }
  /**
   * Methods for MessageDetail
   * 
   * @return MessageDetail
   */
  public SAP_ITSAMSWFXINWAMessageDetail getMessageDetail() {
      return MessageDetail;
  }

  /**
   * Methods for MessageDetail
   * 
   * @param msgDetail
   */
  public void setMessageDetail(SAP_ITSAMSWFXINWAMessageDetail msgDetail) {
      // Keeps the given reference, so later changes to that detail show through this element.
      this.MessageDetail = msgDetail;
  }

} // SAP_ITSAMSWFXINWABuffMsgListElem

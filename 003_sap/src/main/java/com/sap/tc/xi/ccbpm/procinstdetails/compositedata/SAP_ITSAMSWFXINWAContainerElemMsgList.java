package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * <p>Title: SAP_ITSAMSWFXINWAContainerElemMsgList</p>
 * <p>Description: This Entity is representing the MessageList part of ContainerElement composite entity</p>
 */

public class SAP_ITSAMSWFXINWAContainerElemMsgList {
  
  /**
   * Both fields start as null; a null MessageRefList differs from an empty array.
   */
  private SAP_ITSAMSWFXINWAServiceIntfDetail ServiceInterfaceDetail;
  private SAP_ITSAMSWFXINWAMessageRef[] MessageRefList;

  /**
   * Methods for ServiceInterfaceDetail
   * 
   * @return ServiceInterfaceDetail
   */
  public SAP_ITSAMSWFXINWAServiceIntfDetail getServiceInterfaceDetail() {
      return ServiceInterfaceDetail;
  }

  /**
   * Methods for ServiceInterfaceDetail
   * 
   * @param servIntfDetail
   */
  public void setServiceInterfaceDetail(SAP_ITSAMSWFXINWAServiceIntfDetail servIntfDetail) {
      this.ServiceInterfaceDetail = servIntfDetail;
  }
  /**
   * Methods for MessageRefList
   * 
   * @return MessageRefList
   */
  public SAP_ITSAMSWFXINWAMessageRef[] getMessageRefList() {
      return MessageRefList;
  }

  /**
   * Methods for MessageRefList
   * 
   * @param MessageRefList
   */
  public void setMessageRefList(SAP_ITSAMSWFXINWAMessageRef[] MessageRefList) {
      // Keeps the caller's array reference, so later changes to it show here.
      this.MessageRefList = MessageRefList;
  }

} // SAP_ITSAMSWFXINWAContainerElemMsgList

package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * <p>Title: SAP_ITSAMSWFXINWAContainerElement</p>
 * <p>Description: This Entity is representing the ContainerElement composite entity
 * ContainerElement Entity set - is to provide the complete set of detail properties of a container
 * </p>
 */

public class SAP_ITSAMSWFXINWAContainerElement {
  
  /**
   * Every list field starts as null rather than empty, so callers must tell "not set" apart from
   * an empty array.
   */
  private SAP_ITSAMSWFXINWAContainerElemOverview ContainerElementOverview;
  private String[] StringList = null;
  /**
   * IntegerList and the date and time lists hold text, not parsed values; no format is checked.
   */
  private String[] IntegerList = null;
  private String[] DateList = null;
  private String[] TimeList = null;
  private SAP_ITSAMSWFXINWAAgent[] AgentList;
  private SAP_ITSAMSWFXINWAAdapter[] AdapterList;
  private SAP_ITSAMSWFXINWAContainerElemMsgList ContainerElemMsgList;
  private SAP_ITSAMSWFXINWAReceiver[] ReceiverList;

  /**
   * Methods for ContainerElementOverview
   * 
   * @return ContainerElementOverview
   */
  public SAP_ITSAMSWFXINWAContainerElemOverview getContainerElementOverview() {
      return ContainerElementOverview;
  }

  /**
   * Methods for ContainerElementOverview
   * 
   * @param containerElementOverview
   */
  public void setContainerElementOverview(SAP_ITSAMSWFXINWAContainerElemOverview containerElementOverview) {
      this.ContainerElementOverview = containerElementOverview;
  }
  /**
   * Methods for StringList
   * 
   * @return StringList
   */
  public String[] getStringList() {
      // Returns the stored array itself, so callers that change its elements change this object.
      return StringList;
  }

  /**
   * Methods for StringList
   * 
   * @param sList
   */
  public void setStringList(String[] sList) {
      // Keeps the caller's array reference, so later changes to that array show here.
      this.StringList = sList;
  }
  /**
   * Methods for IntegerList
   * 
   * @return IntegerList
   */
  public String[] getIntegerList() {
      return IntegerList;
  }

  /**
   * Methods for IntegerList
   * 
   * @param IntegerList
   */
  public void setIntegerList(String[] IntegerList) {
      this.IntegerList = IntegerList;
  }
  /**
   * Methods for DateList
   * 
   * @return DateList
   */
  public String[] getDateList() {
      return DateList;
  }

  /**
   * Methods for DateList
   * 
   * @param dList
   */
  public void setDateList(String[] dList) {
      this.DateList = dList;
  }
    /**
   * Methods for TimeList
   * 
   * @return TimeList
   */
  public String[] getTimeList() {
      return TimeList;
  }

  /**
   * Methods for TimeList
   * 
   * @param tList
   */
  public void setTimeList(String[] tList) {
      this.TimeList = tList;
  }
      /**
   * Methods for AgentList
   * 
   * @return AgentList
   */
  public SAP_ITSAMSWFXINWAAgent[] getAgentList() {
      return AgentList;
  }

  /**
   * Methods for AgentList
   * 
   * @param pAgentList
   */
  public void setAgentList(SAP_ITSAMSWFXINWAAgent[] pAgentList) {
      // Keeps the array reference as given; null elements inside it are not rejected.
      this.AgentList = pAgentList;
  }
  /**
   * Methods for AdapterList
   * 
   * @return AdapterList
   */
  public SAP_ITSAMSWFXINWAAdapter[] getAdapterList() {
      return AdapterList;
  }

  /**
   * Methods for AdapterList
   * 
   * @param pAdapterList
   */
  public void setAdapterList(SAP_ITSAMSWFXINWAAdapter[] pAdapterList) {
      this.AdapterList = pAdapterList;
  }
  /**
   * Methods for ContainerElemMsgList
   * 
   * @return ContainerElemMsgList
   */
  public SAP_ITSAMSWFXINWAContainerElemMsgList getContainerElemMsgList() {
      return ContainerElemMsgList;
  }

  /**
   * Methods for ContainerElemMsgList
   * 
   * @param msgList
   */
  public void setContainerElemMsgList(SAP_ITSAMSWFXINWAContainerElemMsgList msgList) {
      this.ContainerElemMsgList = msgList;
  }
     /**
   * Methods for ReceiverList
   * 
   * @return ReceiverList
   */
  public SAP_ITSAMSWFXINWAReceiver[] getReceiverList() {
      return ReceiverList;
  }

  /**
   * Methods for ReceiverList
   * 
   * @param pReceiverList
   */
  public void setReceiverList(SAP_ITSAMSWFXINWAReceiver[] pReceiverList) {
      // Keeps the array reference as given; null and empty arrays are both accepted.
      this.ReceiverList = pReceiverList;
  }

} // SAP_ITSAMSWFXINWAContainerElement

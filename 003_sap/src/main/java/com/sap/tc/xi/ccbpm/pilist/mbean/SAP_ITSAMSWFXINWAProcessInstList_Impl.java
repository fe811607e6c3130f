/*
 * Implements the process instance list interface with fixed returns. Each getter for an object or
 * array type and each operation returns null, and getStarted returns false. The three state
 * getters return the literals 5, 5 and 2, which equal the interface constants. The setters,
 * StartService and StopService leave all state as it was, so every getter gives the same value
 * however many calls are made and in whatever order.
 */
package com.sap.tc.xi.ccbpm.pilist.mbean;

import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWACorrInstList;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWACorrKeyList;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAMessageList;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAPIDOperationInfoMap;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAProcessInstanceBaseFilter;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAProcessInstanceDetailFilter;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAProcessInstanceDetails;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAProcessInstanceList;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAProcessInstanceTabDetails;

import java.util.Date;

import javax.management.ObjectName;

public class SAP_ITSAMSWFXINWAProcessInstList_Impl implements SAP_ITSAMSWFXINWAProcessInstList {



  /**
   * Field defaults are null, false or zero, but the getters return their own literals:
   * getEnabledState gives 5 although EnabledState starts at 0.
   */
  private String SystemCreationClassName = null;
  private String SystemName = null;
  private String CreationClassName = null;
  private String Name = null;
  private String PrimaryOwnerName = null;
  private String PrimaryOwnerContact = null;
  private String StartMode = null;
  private boolean Started = false;
  private short EnabledState = (short)0;
  private String OtherEnabledState = null;
  private short RequestedState = (short)0;
  private short EnabledDefault = (short)0;
  private Date TimeOfLastStateChange = null;
  private Date InstallDate = null;
  private String Status = null;
  private short[ ] OperationalStatus = null;
  private String[ ] StatusDescriptions = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;


  public String getSystemCreationClassName() {
    return null;
  }


  public String getSystemName() {
    return null;
  }


  public String getCreationClassName() {
    return null;
  }


  public String getName() {
    return null;
  }


  public String getPrimaryOwnerName() {
    return null;
  }


  /**
   * The argument is discarded, so a later getPrimaryOwnerName still returns null.
   */
  public void setPrimaryOwnerName(String PrimaryOwnerName) {
  }


  public String getPrimaryOwnerContact() {
    return null;
  }


  public void setPrimaryOwnerContact(String PrimaryOwnerContact) {
  }


  public String getStartMode() {
    return null;
  }


  public boolean getStarted() {
    return false;
  }


  /**
   * Returns 5, equal to the interface constant ENABLEDSTATE, whatever the EnabledState field
   * holds.
   */
  public short getEnabledState() {
    return (short)5;
  }


  public String getOtherEnabledState() {
    return null;
  }


  /**
   * Returns 5, equal to REQUESTEDSTATE; RequestStateChange leaves this result as it is.
   */
  public short getRequestedState() {
    return (short)5;
  }


  /**
   * Returns 2, equal to ENABLEDDEFAULT, even after setEnabledDefault is called with another value.
   */
  public short getEnabledDefault() {
    return (short)2;
  }


  /**
   * The passed short is dropped; for example, after setEnabledDefault((short)3), getEnabledDefault
   * still returns 2.
   */
  public void setEnabledDefault(short EnabledDefault) {
  }


  public Date getTimeOfLastStateChange() {
    return null;
  }


  public Date getInstallDate() {
    return null;
  }


  public String getStatus() {
    return null;
  }


  /**
   * Returns null rather than an empty array, so a caller that loops over the result must check for
   * null first.
   */
  public short[ ] getOperationalStatus() {
    return null;
  }


  public String[ ] getStatusDescriptions() {
    return null;
  }


  public String getCaption() {
    return null;
  }


  public String getDescription() {
    return null;
  }


  public String getElementName() {
    return null;
  }


  /**
   * Returns null for any filter and row count, a null filter included, so a caller must handle a
   * null list.
   */
  public SAP_ITSAMSWFXINWAProcessInstanceList RetrieveProcInstLstBaseSearch(SAP_ITSAMSWFXINWAProcessInstanceBaseFilter ProcessFilter,  int MaxRowCount) {
    return null;
  }


  public SAP_ITSAMSWFXINWAProcessInstanceList RetrieveProcInstLstAdvSearch(SAP_ITSAMSWFXINWAProcessInstanceDetailFilter ProcessFilter,  int MaxRowCount) {
    return null;
  }


  public SAP_ITSAMSWFXINWAProcessInstanceDetails RetrieveProcInstDetails(String ProcessInstanceID) {
    return null;
  }


  public SAP_ITSAMSWFXINWAMessageList RetrieveInboundMessageList(String ProcessInstanceID,  int MaxRowCount) {
    return null;
  }


  public SAP_ITSAMSWFXINWAMessageList RetrieveOutboundMessageList(String ProcessInstanceID,  int MaxRowCount) {
    return null;
  }


  public SAP_ITSAMSWFXINWACorrInstList RetrieveCorrelationInstances(String ProcessInstanceID) {
    return null;
  }


  /**
   * Returns null for any ID array, language and credentials, so a caller gets no operation info
   * array to inspect.
   */
  public SAP_ITSAMSWFXINWAPIDOperationInfoMap[ ] RestartProcInst(String SAPLanguage,  String[ ] ProcessInstanceIDList,  String ServerLoginName,  String ServerLoginPassword) {
    return null;
  }


  public SAP_ITSAMSWFXINWAPIDOperationInfoMap[ ] CancelProcInst(String SAPLanguage,  String[ ] ProcessInstanceIDList,  String ServerLoginName,  String ServerLoginPassword) {
    return null;
  }


  /**
   * Returns null for any pair of process and correlation instance IDs.
   */
  public SAP_ITSAMSWFXINWACorrKeyList RetrieveCorrInstKeyFields(String ProcessInstanceID,  String CorrInstanceID) {
    return null;
  }


  public SAP_ITSAMSWFXINWAProcessInstanceTabDetails RetrieveProcInstTabDetails(String ProcessInstanceID) {
    return null;
  }


  public SAP_ITSAMSWFXINWAProcessInstanceList RetrieveProcInstMsgIDSearch(String MessageID) {
    return null;
  }


  /**
   * StartService and StopService have no effect: getStarted reports false before and after either
   * call.
   */
  public void StartService() {
  }


  public void StopService() {
  }


  /**
   * Returns null for any requested state and timeout, and getRequestedState still returns 5
   * afterwards.
   */
  public ObjectName RequestStateChange(short RequestedState,  Date TimeoutPeriod) {
    return null;
  }

}

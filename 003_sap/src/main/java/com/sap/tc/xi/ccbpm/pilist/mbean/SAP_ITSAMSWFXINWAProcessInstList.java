/*
 * Declares a management interface for listing process instances and acting on them. It has
 * read-only identity and state attributes, writable owner name, owner contact and enabled-default
 * attributes, and three fixed state constants. Its operations search for process instances by a
 * base filter, a detail filter or a message ID, and fetch one instance's details, tab details,
 * inbound and outbound messages and correlation instances. Restart and cancel act on a batch of
 * instances, and further calls start the service, stop it and request a state change.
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

public interface SAP_ITSAMSWFXINWAProcessInstList {
  public String getSystemCreationClassName();
  public String getSystemName();
  public String getCreationClassName();
  public String getName();
  public String getPrimaryOwnerName();
  public void setPrimaryOwnerName(String PrimaryOwnerName);
  public String getPrimaryOwnerContact();
  public void setPrimaryOwnerContact(String PrimaryOwnerContact);
  public String getStartMode();
  public boolean getStarted();
  public short getEnabledState();
  public String getOtherEnabledState();
  public short getRequestedState();
  public short getEnabledDefault();
  public void setEnabledDefault(short EnabledDefault);
  public Date getTimeOfLastStateChange();
  public Date getInstallDate();
  public String getStatus();
  public short[] getOperationalStatus();
  public String[] getStatusDescriptions();
  public String getCaption();
  public String getDescription();
  public String getElementName();


  /**
   * Fixed numbers for the enabled, requested and default states; the implementation's getters
   * return these same values (5, 5 and 2) as literals.
   */
  static final short ENABLEDSTATE = (short)5;
  static final short REQUESTEDSTATE = (short)5;
  static final short ENABLEDDEFAULT = (short)2;


  /**
   * Base and advanced search return the same list type, so a caller can handle both results alike;
   * each takes MaxRowCount next to its filter.
   */
  SAP_ITSAMSWFXINWAProcessInstanceList RetrieveProcInstLstBaseSearch(SAP_ITSAMSWFXINWAProcessInstanceBaseFilter ProcessFilter, int MaxRowCount);


  SAP_ITSAMSWFXINWAProcessInstanceList RetrieveProcInstLstAdvSearch(SAP_ITSAMSWFXINWAProcessInstanceDetailFilter ProcessFilter, int MaxRowCount);


  SAP_ITSAMSWFXINWAProcessInstanceDetails RetrieveProcInstDetails(String ProcessInstanceID);


  /**
   * Inbound and outbound message lists come from separate calls with the same parameters and
   * result type.
   */
  SAP_ITSAMSWFXINWAMessageList RetrieveInboundMessageList(String ProcessInstanceID, int MaxRowCount);


  SAP_ITSAMSWFXINWAMessageList RetrieveOutboundMessageList(String ProcessInstanceID, int MaxRowCount);


  /**
   * Lists the correlation instances of one process instance; the key fields of one of them come
   * from RetrieveCorrInstKeyFields, which needs both the process and the correlation instance ID.
   */
  SAP_ITSAMSWFXINWACorrInstList RetrieveCorrelationInstances(String ProcessInstanceID);


  /**
   * Restart and cancel take an array of instance IDs, a language code and server login name and
   * password in one call, and return an array of operation info maps.
   */
  SAP_ITSAMSWFXINWAPIDOperationInfoMap[ ] RestartProcInst(String SAPLanguage, String[ ] ProcessInstanceIDList, String ServerLoginName, String ServerLoginPassword);


  SAP_ITSAMSWFXINWAPIDOperationInfoMap[ ] CancelProcInst(String SAPLanguage, String[ ] ProcessInstanceIDList, String ServerLoginName, String ServerLoginPassword);


  SAP_ITSAMSWFXINWACorrKeyList RetrieveCorrInstKeyFields(String ProcessInstanceID, String CorrInstanceID);


  SAP_ITSAMSWFXINWAProcessInstanceTabDetails RetrieveProcInstTabDetails(String ProcessInstanceID);


  /**
   * Looks up process instances by a message ID instead of a filter, and returns the same list type
   * as the two searches.
   */
  SAP_ITSAMSWFXINWAProcessInstanceList RetrieveProcInstMsgIDSearch(String MessageID);


  void StartService();


  void StopService();


  /**
   * Takes a short state code and a Date timeout and returns an ObjectName.
   */
  ObjectName RequestStateChange(short RequestedState, Date TimeoutPeriod);

}

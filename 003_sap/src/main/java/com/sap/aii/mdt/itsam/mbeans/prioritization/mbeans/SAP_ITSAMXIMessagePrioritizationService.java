/*
 * Declares the management contract for message prioritization: standard state and identity getters
 * with three setters, and rule calls that create, save, delete and reload rules. It also declares
 * lookups of party, service, interface and namespace lists, a full cache reload, and start, stop
 * and state-change calls. The three constants hold the default state numbers that implementations
 * report.
 */
package com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans;

import com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXICacheObjectList;
import com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIFullCache;
import com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIMessageRule;
import com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIMessageRuleList;
import com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIPrioritizationOperationResult;

import java.util.Date;

import javax.management.ObjectName;

public interface SAP_ITSAMXIMessagePrioritizationService
{

  /**
   * The implementing class in this document returns the literal 5 from getEnabledState instead of
   * reading this constant, so changing the constant alone does not change what callers see.
   */
  public static final short 
      ENABLEDSTATE = 5;
  /**
   * Same value as ENABLEDSTATE; the implementation returns it as a literal from getRequestedState.
   */
  public static final short 
      REQUESTEDSTATE = 5;
  /**
   * Matches the literal 2 that the implementation returns from getEnabledDefault.
   */
  public static final short 
      ENABLEDDEFAULT = 2;

  public abstract String getSystemCreationClassName();

  public abstract String getSystemName();

  public abstract String getCreationClassName();

  public abstract String getName();

  public abstract String getPrimaryOwnerName();

  public abstract void setPrimaryOwnerName(String primaryownername);

  public abstract String getPrimaryOwnerContact();

  public abstract void setPrimaryOwnerContact(String primaryownercontat);

  public abstract String getStartMode();

  public abstract boolean getStarted();

  public abstract short getEnabledState();

  public abstract String getOtherEnabledState();

  public abstract short getRequestedState();

  public abstract short getEnabledDefault();

  public abstract void setEnabledDefault(short EnabledDefault);

  public abstract Date getTimeOfLastStateChange();

  public abstract Date getInstallDate();

  public abstract String getStatus();

  public abstract short[] getOperationalStatus();

  public abstract String[] getStatusDescriptions();

  public abstract String getCaption();

  public abstract String getDescription();

  public abstract String getElementName();

  /**
   * Takes a single name but answers with a rule list, not a single rule.
   */
  public SAP_ITSAMXIMessageRuleList CreateInitialRule(String Initial_Name);

  /**
   * SaveRule and DeleteRule both take an array, so several rules go through one call and come back
   * as one result.
   */
  public SAP_ITSAMXIPrioritizationOperationResult SaveRule(
      SAP_ITSAMXIMessageRule[] messageRule);

  public SAP_ITSAMXIPrioritizationOperationResult DeleteRule(
      SAP_ITSAMXIMessageRule[] messageRule);

  public SAP_ITSAMXICacheObjectList RetrieveToPartyFromCPA();

  public SAP_ITSAMXICacheObjectList RetrieveFromPartyListFromCPA();

  public SAP_ITSAMXICacheObjectList RetrieveToServiceListFromCPA();

  public SAP_ITSAMXICacheObjectList RetrieveFromServiceListFromCPA();

  public SAP_ITSAMXICacheObjectList RetrieveInterfaceListFromCPA();

  public SAP_ITSAMXICacheObjectList RetrieveNamespaceListFromCPA();


	public SAP_ITSAMXIMessageRuleList ReloadRules();

	public SAP_ITSAMXIFullCache ReloadCache();

  public void StartService();

  public void StopService();

  /**
   * Returns an ObjectName; the implementation in this document returns null.
   */
  public ObjectName RequestStateChange(short RequestedState, Date TimeOutPeriod);
}

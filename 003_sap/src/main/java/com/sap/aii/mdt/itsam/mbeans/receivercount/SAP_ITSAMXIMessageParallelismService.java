/*
 * Declares the management operations for receiver-count rules: identity and status attributes, two
 * writable owner attributes and a writable enabled default, rule operations that take and return
 * composite data types, and start, stop and state-change calls. Callers pass rules as arrays, and
 * each rule operation reports its outcome through a composite result type.
 */
package com.sap.aii.mdt.itsam.mbeans.receivercount;

import com.sap.aii.mdt.itsam.mbeans.receivercount.compositedata.SAP_ITSAMXIMessageParallelismResult;
import com.sap.aii.mdt.itsam.mbeans.receivercount.compositedata.SAP_ITSAMXIReceiverCountRule;
import com.sap.aii.mdt.itsam.mbeans.receivercount.compositedata.SAP_ITSAMXIReceiverCountRuleList;

import java.util.Date;

import javax.management.ObjectName;

public interface SAP_ITSAMXIMessageParallelismService {

	/**
	 * The implementation's getEnabledState, getRequestedState and getEnabledDefault return these
	 * constants directly.
	 */
	short ENABLEDSTATE = 5;

	short REQUESTEDSTATE = 5;

	short ENABLEDDEFAULT = 2;

	String getSystemCreationClassName();

	String getSystemName();

	String getCreationClassName();

	String getName();

	String getPrimaryOwnerName();

	void setPrimaryOwnerName(String pPrimaryOwnerName);

	String getPrimaryOwnerContact();

	void setPrimaryOwnerContact(String pPrimaryOwnerContact);

	String getStartMode();

	boolean getStarted();

	short getEnabledState();

	String getOtherEnabledState();

	short getRequestedState();

	short getEnabledDefault();

	void setEnabledDefault(short pEnabledDefault);

	Date getTimeOfLastStateChange();

	Date getInstallDate();

	String getStatus();

	short[] getOperationalStatus();

	String[] getStatusDescriptions();

	String getCaption();

	String getDescription();

	String getElementName();

	SAP_ITSAMXIReceiverCountRuleList CreateInitialRule(String pInitial_Name);

	/**
	 * In the implementation, rules are saved in array order and the first failure ends the batch.
	 */
	SAP_ITSAMXIMessageParallelismResult SaveRule(SAP_ITSAMXIReceiverCountRule[] pRule);

	/**
	 * In the implementation, a failure does not stop the batch: the remaining rules are still
	 * deleted.
	 */
	SAP_ITSAMXIMessageParallelismResult DeleteRule(SAP_ITSAMXIReceiverCountRule[] pRule);

	/**
	 * Reloads all receiver count rules from the persistence layer.
	 * 
	 * @return a list of all persisted receiver count rules
	 */
	SAP_ITSAMXIReceiverCountRuleList ReloadRules();

	void StartService();

	void StopService();

	ObjectName RequestStateChange(short pRequestedState, Date pTimeoutPeriod);
}

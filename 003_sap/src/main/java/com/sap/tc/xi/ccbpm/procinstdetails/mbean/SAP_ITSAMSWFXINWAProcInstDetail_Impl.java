/*
 * Implements the process-instance detail interface with fixed results. Each String, Date and array
 * getter returns null and getStarted returns false, while getEnabledState and getRequestedState
 * return 5 and getEnabledDefault returns 2, matching the interface constants. The setters,
 * StartService and StopService do nothing, and every Retrieve operation and RequestStateChange
 * returns null whatever arguments they get. As a result, no answer depends on the arguments or on
 * the order of calls.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.mbean;

import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAApplyngSendStpDtlPropGrp;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAApplyngStpDtlPropGrp;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWABuffMsgList;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAContainerView;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAPropertyGroup;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWASendStepDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAStepDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAStepHistory;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWATransformationMessageList;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWATransformationParameterList;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWATransformationTrace;

public class SAP_ITSAMSWFXINWAProcInstDetail_Impl implements
		SAP_ITSAMSWFXINWAProcInstDetail {

	private String SystemCreationClassName = null;
	private String SystemName = null;
	private String CreationClassName = null;
	private String Name = null;
	private String PrimaryOwnerName = null;
	private String PrimaryOwnerContact = null;
	private String StartMode = null;
	private boolean Started = false;
	/**
	 * EnabledState, RequestedState and EnabledDefault start at 0 here, yet their getters return 5,
	 * 5 and 2. What callers see comes from the literals in the getters, not from these fields.
	 */
	private short EnabledState = 0;
	private String OtherEnabledState = null;
	private short RequestedState = 0;
	private short EnabledDefault = 0;
	private java.util.Date TimeOfLastStateChange = null;
	private java.util.Date InstallDate = null;
	private String Status = null;
	private short[] OperationalStatus = null;
	private String[] StatusDescriptions = null;
	private String Caption = null;
	private String Description = null;
	private String ElementName = null;

	/**
	 * The constructor adds nothing beyond the field initializers, so every instance answers every
	 * call the same way.
	 */
	public SAP_ITSAMSWFXINWAProcInstDetail_Impl() {
	}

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
	 * The argument is ignored, so a later getPrimaryOwnerName still returns null; the same holds
	 * for setPrimaryOwnerContact and getPrimaryOwnerContact.
	 */
	public void setPrimaryOwnerName(java.lang.String PrimaryOwnerName) {
	}

	public String getPrimaryOwnerContact() {
		return null;
	}

	public void setPrimaryOwnerContact(java.lang.String PrimaryOwnerContact) {
	}

	public String getStartMode() {
		return null;
	}

	public boolean getStarted() {
		return false;
	}

	/**
	 * This literal equals ENABLEDSTATE in the interface and must change together with it if that
	 * constant changes.
	 */
	public short getEnabledState() {
		return 5;
	}

	public String getOtherEnabledState() {
		return null;
	}

	/**
	 * This literal equals REQUESTEDSTATE, and RequestStateChange does not alter it, so it stays 5
	 * after any request.
	 */
	public short getRequestedState() {
		return 5;
	}

	/**
	 * This literal equals ENABLEDDEFAULT. Calling setEnabledDefault with, for example, 3 leaves
	 * this method still returning 2.
	 */
	public short getEnabledDefault() {
		return 2;
	}

	public void setEnabledDefault(short EnabledDefault) {
	}

	public java.util.Date getTimeOfLastStateChange() {
		return null;
	}

	public java.util.Date getInstallDate() {
		return null;
	}

	public String getStatus() {
		return null;
	}

	/**
	 * This returns null rather than an empty array, and so does getStatusDescriptions. A caller
	 * that loops over the result needs a null check first.
	 */
	public short[] getOperationalStatus() {
		return null;
	}

	public String[] getStatusDescriptions() {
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
	 * The result is null for any stepID and processinstanceid, including null or empty strings, so
	 * callers cannot tell an unknown step from a known one by this result.
	 */
	public SAP_ITSAMSWFXINWAStepDetails RetrieveStepDetails(String stepID,
			String processinstanceid, String userLanguage,
			SAP_ITSAMSWFXINWAApplyngStpDtlPropGrp applyingStpDtlGroup) {
		return null;
	}

	public SAP_ITSAMSWFXINWAStepHistory RetrieveStepHistory(String stepID, String processinstanceid,
			String userLanguage) {
		return null;
	}
	
	public SAP_ITSAMSWFXINWAPropertyGroup RetrievePropGroup(String stepID, String processinstanceid,
			String userLanguage) {
		return null;
	}

	public SAP_ITSAMSWFXINWASendStepDetails RetrieveSendStepDetails(
			String stepID, String processinstanceid, String userLanguage,
			SAP_ITSAMSWFXINWAApplyngSendStpDtlPropGrp applyingSendStpDtlGroup) {
		return null;
	}

	/**
	 * maxRowCount is never checked, so 0, negative and large values all give the same null result;
	 * RetrieveTransformationMessages behaves the same way.
	 */
	public SAP_ITSAMSWFXINWAContainerView RetrieveContainer(String stepID,
			String processinstanceid, int maxRowCount, String userLanguage) {
		return null;
	}

	public SAP_ITSAMSWFXINWABuffMsgList RetrieveBufferedMessages(
			String stepID, String processinstanceid, String userLanguage) {
		return null;
	}

	public SAP_ITSAMSWFXINWATransformationTrace RetrieveTransformationTrace(String stepID, String processinstanceid,
			String userLanguage) {
		return null;
	}

	public SAP_ITSAMSWFXINWATransformationMessageList RetrieveTransformationMessages(
			String stepID, String processinstanceid, int maxRowCount, String userLanguage) {
		return null;
	}

	public SAP_ITSAMSWFXINWATransformationParameterList RetrieveTransformationParameters(String stepID,
			String processinstanceid, String userLanguage) {
		return null;
	}

	/**
	 * Neither StartService nor StopService changes anything, so getStarted returns false after
	 * either call.
	 */
	public void StartService() {
	}

	public void StopService() {
	}

	/**
	 * The result is a null ObjectName for every requested state and timeout, including a null
	 * TimeoutPeriod.
	 */
	public javax.management.ObjectName RequestStateChange(short RequestedState,
			java.util.Date TimeoutPeriod) {
		return null;
	}

}

/*
 * Declares the management interface for a process-instance detail view: identity, ownership and
 * state attributes, operations that fetch step-level data, and service lifecycle calls. Every
 * Retrieve operation is keyed by a step ID and a process instance ID plus a user language, and
 * returns one of the composite data types imported above. State handling uses short codes together
 * with the constants declared here, and RequestStateChange hands back a
 * javax.management.ObjectName.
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

public interface SAP_ITSAMSWFXINWAProcInstDetail {

	/**
	 * ENABLEDSTATE and REQUESTEDSTATE share the value 5, and ENABLEDDEFAULT is 2. These are the
	 * same literals the implementation's getEnabledState, getRequestedState and getEnabledDefault
	 * return, so changing only one side makes a constant and its getter disagree.
	 */
	public static final short ENABLEDSTATE = 5;
	public static final short REQUESTEDSTATE = 5;
	public static final short ENABLEDDEFAULT = 2;

	public String getSystemCreationClassName();

	public String getSystemName();

	public String getCreationClassName();

	public String getName();

	/**
	 * Of the attributes, only PrimaryOwnerName, PrimaryOwnerContact and EnabledDefault have
	 * setters; all others are read-only through this interface.
	 */
	public String getPrimaryOwnerName();

	public void setPrimaryOwnerName(java.lang.String PrimaryOwnerName);

	public String getPrimaryOwnerContact();

	public void setPrimaryOwnerContact(java.lang.String PrimaryOwnerContact);

	public String getStartMode();

	public boolean getStarted();

	public short getEnabledState();

	public String getOtherEnabledState();

	public short getRequestedState();

	public short getEnabledDefault();

	public void setEnabledDefault(short EnabledDefault);

	public java.util.Date getTimeOfLastStateChange();

	public java.util.Date getInstallDate();

	public String getStatus();

	/**
	 * OperationalStatus and StatusDescriptions are arrays, so callers may get several status codes
	 * and texts at once rather than a single value.
	 */
	public short[] getOperationalStatus();

	public String[] getStatusDescriptions();

	public String getCaption();

	public String getDescription();

	public String getElementName();

	/**
	 * Besides the common step ID, process instance ID and language key, this operation takes a
	 * property-group argument that is passed alongside the request.
	 */
	public SAP_ITSAMSWFXINWAStepDetails RetrieveStepDetails(String stepID,
			String processinstanceid, String userLanguage,
			SAP_ITSAMSWFXINWAApplyngStpDtlPropGrp applyingStpDtlGroup);
	
	public SAP_ITSAMSWFXINWAStepHistory RetrieveStepHistory(String stepID, String processinstanceid,
			String userLanguage);
	
	public SAP_ITSAMSWFXINWAPropertyGroup RetrievePropGroup(String stepID, String processinstanceid,
			String userLanguage);

	public SAP_ITSAMSWFXINWASendStepDetails RetrieveSendStepDetails(String stepID,
			String processinstanceid, String userLanguage,
			SAP_ITSAMSWFXINWAApplyngSendStpDtlPropGrp applyingSendStpDtlGroup);
	
	/**
	 * RetrieveContainer and RetrieveTransformationMessages also take maxRowCount; the interface
	 * places no bound or sign rule on it.
	 */
	public SAP_ITSAMSWFXINWAContainerView RetrieveContainer(String stepID,
			String processinstanceid, int maxRowCount, String userLanguage);

	public SAP_ITSAMSWFXINWABuffMsgList RetrieveBufferedMessages(String stepID,
			String processinstanceid, String userLanguage);

	public SAP_ITSAMSWFXINWATransformationTrace RetrieveTransformationTrace(String stepID,
			String processinstanceid, String userLanguage);

	public SAP_ITSAMSWFXINWATransformationMessageList RetrieveTransformationMessages(
			String stepID, String processinstanceid, int maxRowCount,
			String userLanguage);

	public SAP_ITSAMSWFXINWATransformationParameterList RetrieveTransformationParameters(
			String stepID, String processinstanceid, String userLanguage);

	public void StartService();

	public void StopService();

	/**
	 * The requested state is a short code of the same kind as REQUESTEDSTATE, and the timeout is
	 * passed as a java.util.Date rather than a duration.
	 */
	public javax.management.ObjectName RequestStateChange(
			short RequestedState, java.util.Date TimeoutPeriod);

}

/*
 * Declares a management interface for a step list. It has attribute getters for identity,
 * ownership, state and status, and setters for the owner name, owner contact and enabled default.
 * Five query operations each take a process instance ID, a filter object of their own type and a
 * user language, and return a flat step list. StartService, StopService and RequestStateChange
 * form the control side, and RequestStateChange returns an ObjectName.
 */
package com.sap.tc.xi.ccbpm.steplist.mbean;

public interface SAP_ITSAMSWFXINWAPIStepList {

	/**
	 * Enabled and requested state share the value 5, and the enabled default is 2. The
	 * implementation class returns exactly these constants from its three state getters, so
	 * changing them here changes what that class reports.
	 */
	public static final short ENABLEDSTATE = 5;
	public static final short REQUESTEDSTATE = 5;
	public static final short ENABLEDDEFAULT = 2;

	public java.lang.String getSystemCreationClassName();

	public java.lang.String getSystemName();

	public java.lang.String getCreationClassName();

	public java.lang.String getName();

	public java.lang.String getPrimaryOwnerName();

	public void setPrimaryOwnerName(java.lang.String PrimaryOwnerName);

	public java.lang.String getPrimaryOwnerContact();

	public void setPrimaryOwnerContact(java.lang.String PrimaryOwnerContact);

	public java.lang.String getStartMode();

	public boolean getStarted();

	public short getEnabledState();

	public java.lang.String getOtherEnabledState();

	public short getRequestedState();

	public short getEnabledDefault();

	public void setEnabledDefault(short EnabledDefault);

	public java.util.Date getTimeOfLastStateChange();

	public java.util.Date getInstallDate();

	public java.lang.String getStatus();

	public short[] getOperationalStatus();

	public java.lang.String[] getStatusDescriptions();

	public java.lang.String getCaption();

	public java.lang.String getDescription();

	public java.lang.String getElementName();

	public com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAPIStepFlatList RetrieveStepsByBaseFilter(java.lang.String processInstanceID, com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAPIStepBaseFilter baseFilter, java.lang.String userLanguage);

	public com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAPIStepFlatList RetrieveStepsByMessageFilter(java.lang.String processInstanceID, com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAMessageFilter messageFilter, java.lang.String userLanguage);

	public com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAPIStepFlatList RetrieveStepsByDeadlineFilter(java.lang.String processInstanceID, com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWADeadlineFilter deadlineFilter, java.lang.String userLanguage);

	public com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAPIStepFlatList RetrieveUserDecisions(java.lang.String processInstanceID, com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAUserDecFilter userDecisionFilter, java.lang.String userLanguage);

	public com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAPIStepFlatList RetrieveBlocksWithExceptions(java.lang.String processInstanceID, com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWABlockExcFilter blocksWithExcFilter, java.lang.String userLanguage);

	public void StartService();

	public void StopService();

	/**
	 * Takes the requested state as a short, the same type as the constants above, and takes the
	 * timeout as a Date.
	 */
	public javax.management.ObjectName RequestStateChange(short RequestedState, java.util.Date TimeoutPeriod);
}

/*
 * Implements the step-list management interface with fixed answers. The three state getters return
 * the interface constants 5, 5 and 2, and getStarted returns false. Every other getter, all five
 * step queries and RequestStateChange return null. The setters, StartService and StopService have
 * empty bodies, so no call to them changes what a later getter reports.
 */
package com.sap.tc.xi.ccbpm.steplist.mbean;

public class SAP_ITSAMSWFXINWAPIStepList_Impl implements SAP_ITSAMSWFXINWAPIStepList{

	private java.lang.String SystemCreationClassName = null;
	private java.lang.String SystemName = null;
	private java.lang.String CreationClassName = null;
	private java.lang.String Name = null;
	private java.lang.String PrimaryOwnerName = null;
	private java.lang.String PrimaryOwnerContact = null;
	private java.lang.String StartMode = null;
	private boolean Started = false;
	private short EnabledState = 0;
	private java.lang.String OtherEnabledState = null;
	private short RequestedState = 0;
	private short EnabledDefault = 0;
	private java.util.Date TimeOfLastStateChange = null;
	private java.util.Date InstallDate = null;
	private java.lang.String Status = null;
	private short OperationalStatus[] = null;
	private java.lang.String StatusDescriptions[] = null;
	private java.lang.String Caption = null;
	private java.lang.String Description = null;
	private java.lang.String ElementName = null;

	/**
	 * The identity getters return null, not the matching fields, so callers must accept a null
	 * system name, class name or instance name.
	 */
	public java.lang.String getSystemCreationClassName(){
		return null;
	}

	public java.lang.String getSystemName(){
		return null;
	}

	public java.lang.String getCreationClassName(){
		return null;
	}

	public java.lang.String getName(){
		return null;
	}

	public java.lang.String getPrimaryOwnerName(){
		return null;
	}

	/**
	 * Discards its argument, so getPrimaryOwnerName still returns null after this call.
	 */
	public void setPrimaryOwnerName(java.lang.String PrimaryOwnerName){
	}

	public java.lang.String getPrimaryOwnerContact(){
		return null;
	}

	public void setPrimaryOwnerContact(java.lang.String PrimaryOwnerContact){
	}

	public java.lang.String getStartMode(){
		return null;
	}

	public boolean getStarted(){
		return false;
	}

	public short getEnabledState(){
		// Reads the interface constant, so the reported enabled state is 5 whatever StartService,
		// StopService or RequestStateChange were called with.
		return SAP_ITSAMSWFXINWAPIStepList.ENABLEDSTATE;
	}

	public java.lang.String getOtherEnabledState(){
		return null;
	}

	public short getRequestedState(){
		return SAP_ITSAMSWFXINWAPIStepList.REQUESTEDSTATE;
	}

	public short getEnabledDefault(){
		return SAP_ITSAMSWFXINWAPIStepList.ENABLEDDEFAULT;
	}

	/**
	 * Accepts a value without storing it, so getEnabledDefault still returns 2 afterwards.
	 */
	public void setEnabledDefault(short EnabledDefault){
	}

	public java.util.Date getTimeOfLastStateChange(){
		return null;
	}

	public java.util.Date getInstallDate(){
		return null;
	}

	public java.lang.String getStatus(){
		return null;
	}

	/**
	 * Returns null, not an empty array, so a caller that loops over the statuses must check for
	 * null first.
	 */
	public short[] getOperationalStatus(){
		return null;
	}

	public java.lang.String[] getStatusDescriptions(){
		return null;
	}

	public java.lang.String getCaption(){
		return null;
	}

	public java.lang.String getDescription(){
		return null;
	}

	public java.lang.String getElementName(){
		return null;
	}

	/**
	 * Each step query returns null for every filter and language, so callers get no step list and
	 * must not dereference the result.
	 */
	public com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAPIStepFlatList RetrieveStepsByBaseFilter(java.lang.String processInstanceID, com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAPIStepBaseFilter baseFilter, java.lang.String userLanguage){
		return null;
	}

	public com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAPIStepFlatList RetrieveStepsByMessageFilter(java.lang.String processInstanceID, com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAMessageFilter messageFilter, java.lang.String userLanguage){
		return null;
	}

	public com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAPIStepFlatList RetrieveStepsByDeadlineFilter(java.lang.String processInstanceID, com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWADeadlineFilter deadlineFilter, java.lang.String userLanguage){
		return null;
	}

	public com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAPIStepFlatList RetrieveUserDecisions(java.lang.String processInstanceID, com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAUserDecFilter userDecisionFilter, java.lang.String userLanguage){
		return null;
	}

	public com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAPIStepFlatList RetrieveBlocksWithExceptions(java.lang.String processInstanceID, com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWABlockExcFilter blocksWithExcFilter, java.lang.String userLanguage){
		return null;
	}

	public void StartService(){
	}

	public void StopService(){
	}

	/**
	 * Returns null whatever state and timeout are passed, and records nothing, so
	 * getRequestedState still reports 5.
	 */
	public javax.management.ObjectName RequestStateChange(short RequestedState, java.util.Date TimeoutPeriod){
		return null;
	}
}

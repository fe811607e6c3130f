/*
 * Declares the management interface for a help service that looks up value lists. It has read-only
 * attributes, setters for the primary owner name, the primary owner contact and EnabledDefault,
 * five Retrieve operations that each return a composite list, and start, stop and state-change
 * operations. The constants give the fixed state values that the base implementation reports.
 */
package com.sap.tc.xi.ccbpm.f4help.mbean;

/**
 *	MBean interface definition
 */
public interface SAP_ITSAMSWFXINWAF4Help
{	public short ENABLEDSTATE = 5;
	/**
	 * Fields in an interface are implicitly public static final, so these values are constants and
	 * cannot be assigned at runtime.
	 */
	public short REQUESTEDSTATE = 5;
	public short ENABLEDDEFAULT = 2;

	// WBEM-Attributes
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

	/**
	 * Only this operation takes no argument; the component lookup filters by party name, and the
	 * other three by process instance ID.
	 */
	public  com.sap.tc.xi.ccbpm.f4help.compositedata.SAP_ITSAMSWFXINWAPartyList RetrieveParties();

	public  com.sap.tc.xi.ccbpm.f4help.compositedata.SAP_ITSAMSWFXINWAComponentList RetrieveComponents(java.lang.String partyName);

	public  com.sap.tc.xi.ccbpm.f4help.compositedata.SAP_ITSAMSWFXINWAAgentList RetrieveAgents(java.lang.String processInstanceID);

	public  com.sap.tc.xi.ccbpm.f4help.compositedata.SAP_ITSAMSWFXINWAExceptionList RetrieveExceptions(java.lang.String processInstanceID);

	public  com.sap.tc.xi.ccbpm.f4help.compositedata.SAP_ITSAMSWFXINWAServiceIntfDetailList RetrieveServiceInterfaceDetails(java.lang.String processInstanceID);

	public void StartService();

	public void StopService();

	/**
	 * Takes the requested state code and a timeout as a Date, and returns an ObjectName.
	 */
	public  javax.management.ObjectName RequestStateChange(short RequestedState,
										java.util.Date TimeoutPeriod);

}

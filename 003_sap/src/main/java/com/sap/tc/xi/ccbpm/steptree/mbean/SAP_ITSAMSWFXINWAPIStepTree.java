/*
 * Declares the management view of the step-tree service: read-only attributes in the style of CIM
 * managed elements, a few settable owner fields, start and stop operations, and two operations
 * that fetch step-tree data for a process instance. SAP_ITSAMSWFXINWAPIStepTree_Impl answers the
 * attributes with fixed values, and SAP_ITSAMSWFXINWAPIStepTreeDev_Impl overrides the two
 * retrieval operations to call the backend.
 */
package com.sap.tc.xi.ccbpm.steptree.mbean;

import com.sap.tc.xi.ccbpm.steptree.compositedata.SAP_ITSAMSWFXINWAPIDetailTree;

import java.util.Date;

import javax.management.ObjectName;

public interface SAP_ITSAMSWFXINWAPIStepTree
{
	// Values we use for constants in our methods.
	
	public static final short ENABLEDSTATE = 5;
	/**
	 * Has the same value as ENABLEDSTATE; the base implementation returns it from
	 * getRequestedState.
	 */
	public static final short REQUESTEDSTATE = 5;

	/**
	 * The base implementation's getEnabledDefault returns this whatever value setEnabledDefault
	 * was given.
	 */
	public static final short ENABLEDDEFAULT = 2;
	
	// (CIM_ManagedSystemElement)
	//***************************
	
	public String getSystemCreationClassName();
	
	public String getSystemName();
	
	// (CIM_ManagedElement)
	//*********************
	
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
	
	
	/**
	 * The base implementation returns null and changes no state for any RequestedState or
	 * TimeoutPeriod.
	 */
	public ObjectName RequestStateChange(short RequestedState, Date TimeoutPeriod);
	
	// From interface CIM_ManagedElement
	//**********************************
	
	public String getCaption();

	public String getDescription();

	public String getElementName();
	
		
//Method: RetrieveRoughSize 
//******************************************
	//Input:
	//      ProcessInstanceID
    //      UserLanguage
	//Output:
	//      RoughSize
	public String RetrieveRoughSize(String processInstanceID, String userLanguage);
   
	
	//Method: RetrieveSubTree
	//***********************
	//Input:
	//      ProcessInstanceID
	//      StepGUID
	// 		Depth
	//      UserLanguage
	//Output:
	//   	See Class SAP_ITSAMSWFXINWAPIDetailTree
	public SAP_ITSAMSWFXINWAPIDetailTree RetrieveSubtree(String processInstanceID, String stepGUID, long depth, String userLanguage);
	
    
    //Operations to start and stop this service
    public void StartService();
    
	
	/**
	 * Both service operations are empty in the base implementation, so calling them in any order
	 * has no effect.
	 */
	public void StopService();
}

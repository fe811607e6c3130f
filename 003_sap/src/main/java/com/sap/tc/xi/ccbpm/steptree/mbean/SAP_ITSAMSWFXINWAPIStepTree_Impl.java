/*
 * Gives a default implementation of the step-tree management interface in which every attribute
 * getter returns a fixed value: null, false, or one of the interface constants. The setters and
 * the start, stop and state-change operations keep no state, and the two retrieval operations
 * return null. Real data therefore comes only from a subclass such as
 * SAP_ITSAMSWFXINWAPIStepTreeDev_Impl, which overrides the retrieval operations.
 */
package com.sap.tc.xi.ccbpm.steptree.mbean;

import com.sap.tc.xi.ccbpm.steptree.compositedata.SAP_ITSAMSWFXINWAPIDetailTree;

import java.util.Date;

import javax.management.ObjectName;

public class SAP_ITSAMSWFXINWAPIStepTree_Impl implements SAP_ITSAMSWFXINWAPIStepTree
{
	// (CIM_ManagedSystemElement)
	//***************************
	
	private String SystemCreationClassName = null;
	private String SystemName = null;
	
	// (CIM_ManagedElement)
	//*********************
	
	private String CreationClassName = null;
	private String Name = null;
	
	private String PrimaryOwnerName = null;
	private String PrimaryOwnerContact = null;
	
	private String StartMode = null;
	private boolean Started = false;
	private short EnabledState = 0;
	
	private String OtherEnabledState = null;
	private short RequestedState = 0;
	
	private short EnabledDefault = 0;
	private Date TimeOfLastStateChange =null;
	private Date InstallDate = null;
	private String Status = null;
	private short[] OperationalStatus = null;
	private String[] StatusDescriptions = null;

	// From interface CIM_ManagedElement
	//**********************************
	
	private String Caption = null;
	private String Description = null;
	private String ElementName = null;
	
	
	// Accessors for each remaining attribute.
	//****************************************
	
	// (CIM_ManagedSystemElement)
	//***************************
	
	public String getSystemCreationClassName()
	{
		return null;
	}	
	
	
	public String getSystemName()
	{
		return null;
	}
	
	
	// (CIM_ManagedElement)
	//*********************

	public String getCreationClassName()
	{
		return null;
	}	
	
	
	public String getName()
	{
		return null;
	}
	
	
	public String getPrimaryOwnerName()
	{
		return null;
	}		
	
	
	/**
	 * Keeps no value, so getPrimaryOwnerName still returns null afterwards.
	 */
	public void setPrimaryOwnerName(String PrimaryOwnerName)
	{
	}	
	
	
	public String getPrimaryOwnerContact()
	{
		return null;
	}		
	
	
	public void setPrimaryOwnerContact(String PrimaryOwnerContact)
	{
	}		
	
	
	public String getStartMode()
	{
		return null;
	}		
	
	
	public boolean getStarted()
	{
		return false;
	}		
	
	public short getEnabledState()
	{
		// Returns the interface constant ENABLEDSTATE, the same value for every instance.
		return ENABLEDSTATE;
	}	
	
	
	public String getOtherEnabledState()
	{
		return null;
	}
	
	
	public short getRequestedState()
	{
		// Returns REQUESTEDSTATE, which has the same value as ENABLEDSTATE.
		return REQUESTEDSTATE;
	}	
	
	
	public short getEnabledDefault()
	{
		return ENABLEDDEFAULT;
	}	
	
	
	/**
	 * Keeps no value; getEnabledDefault still returns ENABLEDDEFAULT after this call.
	 */
	public void setEnabledDefault(short EnabledDefault)
	{
	}	

	
	public Date getTimeOfLastStateChange()
	{
		return null;
	}		
	
	
	public Date getInstallDate()
	{
		return null;
	}		
		
	
	public String getStatus()
	{
		return null;
	}		
	
	
	public short[] getOperationalStatus()
	{
		return null;
	}	
	
	
	public String[] getStatusDescriptions()
	{
		return null;
	}
	
	
	// From interface CIM_ManagedElement
	//**********************************
	
	public String getCaption()
	{
		return null;
	}	

	
	public String getDescription()
	{
		return null;
	}	
	
	
	public String getElementName()
	{
		return null;
	}		
	
	
	// MBean operations
	//*****************
	
	public void StartService()
	{
	}

	public void StopService()
	{
	}		

	
	public String RetrieveRoughSize(String processInstanceID, String userLanguage)
	{
		// Subclasses that reach a backend override this; here every call gives null.
		return null;
	}
	
	public SAP_ITSAMSWFXINWAPIDetailTree RetrieveSubtree(String processInstanceID, String stepGUID, long depth, String userLanguage)
	{
		// Callers of this base version get null rather than a tree with an OperationInfo, so they
		// must check for null before reading the result.
		return null;
	}
	
	public ObjectName RequestStateChange(short RequestedState, Date TimeoutPeriod)
	{
		// Returns null for any input and leaves the enabled and requested state values unchanged.
		return null;
	}
}

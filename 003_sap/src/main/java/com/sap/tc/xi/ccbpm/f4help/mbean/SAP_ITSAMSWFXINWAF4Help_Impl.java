/*
 * Gives fixed answers for the management interface and keeps no state. Getters return null or
 * false, except the three state getters, which return 5, 5 and 2, the same values as the interface
 * constants. Setters, StartService and StopService do nothing. The Retrieve methods and
 * RequestStateChange return null, so only a subclass that overrides them returns any data.
 */
package com.sap.tc.xi.ccbpm.f4help.mbean;

import com.sap.tc.xi.ccbpm.f4help.compositedata.SAP_ITSAMSWFXINWAAgentList;
import com.sap.tc.xi.ccbpm.f4help.compositedata.SAP_ITSAMSWFXINWAComponentList;
import com.sap.tc.xi.ccbpm.f4help.compositedata.SAP_ITSAMSWFXINWAExceptionList;
import com.sap.tc.xi.ccbpm.f4help.compositedata.SAP_ITSAMSWFXINWAPartyList;
import com.sap.tc.xi.ccbpm.f4help.compositedata.SAP_ITSAMSWFXINWAServiceIntfDetailList;

import java.util.Date;

import javax.management.ObjectName;

public class SAP_ITSAMSWFXINWAF4Help_Impl
  implements SAP_ITSAMSWFXINWAF4Help
{
  private String SystemCreationClassName = null;
  private String SystemName = null;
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
  private Date TimeOfLastStateChange = null;
  private Date InstallDate = null;
  private String Status = null;
  private short[] OperationalStatus = null;
  private String[] StatusDescriptions = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;
  
  public String getSystemCreationClassName()
  {
    return null;
  }
  
  public String getSystemName()
  {
    return null;
  }
  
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
  
  public void setPrimaryOwnerName(String PrimaryOwnerName) {}
  
  public String getPrimaryOwnerContact()
  {
    return null;
  }
  
  public void setPrimaryOwnerContact(String PrimaryOwnerContact) {}
  
  public String getStartMode()
  {
    return null;
  }
  
  public boolean getStarted()
  {
    return false;
  }
  
  /**
   * Returns the same value as ENABLEDSTATE, whatever state has been requested.
   */
  public short getEnabledState()
  {
    return 5;
  }
  
  public String getOtherEnabledState()
  {
    return null;
  }
  
  public short getRequestedState()
  {
    return 5;
  }
  
  /**
   * Returns 2 every time, so calling setEnabledDefault has no visible effect on this getter.
   */
  public short getEnabledDefault()
  {
    return 2;
  }
  
  /**
   * The argument is discarded, and this class keeps no state for it.
   */
  public void setEnabledDefault(short EnabledDefault) {}
  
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
  
  /**
   * Returns null; callers of this base class must check for null, while the subclass always
   * returns a list object.
   */
  public SAP_ITSAMSWFXINWAPartyList RetrieveParties()
  {
    return null;
  }
  
  public SAP_ITSAMSWFXINWAComponentList RetrieveComponents(String partyName)
  {
    return null;
  }
  
  public SAP_ITSAMSWFXINWAAgentList RetrieveAgents(String processInstanceID)
  {
    return null;
  }
  
  public SAP_ITSAMSWFXINWAExceptionList RetrieveExceptions(String processInstanceID)
  {
    return null;
  }
  
  public SAP_ITSAMSWFXINWAServiceIntfDetailList RetrieveServiceInterfaceDetails(String processInstanceID)
  {
    return null;
  }
  
  public void StartService() {}
  
  public void StopService() {}
  
  /**
   * Accepts any state and timeout, does nothing with them and returns null, so no state change
   * happens through this class.
   */
  public ObjectName RequestStateChange(short RequestedState, Date TimeoutPeriod)
  {
    return null;
  }
}

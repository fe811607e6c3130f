/*
 * Serves the prioritization management interface by handing rule work and cache reloading to
 * helper classes, and answers the other calls with fixed values. CreateInitialRule, SaveRule,
 * DeleteRule and ReloadRules each build a new SAP_ITSAMXIMessagePrioritizationService_Impl_Devl
 * and return its result unchanged. ReloadCache builds a new
 * SAP_ITSAMXIMessagePrioritizationCPACache and returns getAllCacheObjects. No helper is kept in a
 * field, so this class carries nothing from one call to the next. The six per-list CPA lookups
 * return null, so ReloadCache is the only call here that reaches the cache class.
 */
package com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans;

import com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXICacheObjectList;
import com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIFullCache;
import com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIMessageRule;
import com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIMessageRuleList;
import com.sap.aii.mdt.itsam.mbeans.prioritization.mbeans.compositedata.SAP_ITSAMXIPrioritizationOperationResult;
import com.sap.aii.mdt.itsam.mbeans.prioritization.util.SAP_ITSAMXIMessagePrioritizationCPACache;
import com.sap.aii.mdt.itsam.mbeans.prioritization.util.SAP_ITSAMXIMessagePrioritizationService_Impl_Devl;

import java.util.Date;

import javax.management.ObjectName;

public class SAP_ITSAMXIMessagePrioritizationService_Impl

      implements SAP_ITSAMXIMessagePrioritizationService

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

  private String StatusDescriptions[] = null;

  private String Caption = null;

  private String Description = null;

  private String ElementName = null;

  /**
   * Does no setup, because each helper is created inside the call that needs it.
   */
  public SAP_ITSAMXIMessagePrioritizationService_Impl()
  {

    return;

  }

  
  public java.lang.String getSystemCreationClassName()
  {
    return null;
  }

  
  public java.lang.String getSystemName()
  {
    return null;
  }

  
  public java.lang.String getCreationClassName()
  {
    return null;
  }

  
  public java.lang.String getName()
  {
    return null;
  }

  
  public java.lang.String getPrimaryOwnerName()
  {
    return null;
  }

  
  /**
   * Discards the value, so getPrimaryOwnerName still returns null.
   */
  public void setPrimaryOwnerName(java.lang.String primaryownername)
  {
    
  }

  
  public java.lang.String getPrimaryOwnerContact()
  {
    return null;
  }

  
  /**
   * Discards the value, so getPrimaryOwnerContact still returns null.
   */
  public void setPrimaryOwnerContact(java.lang.String primaryownercontat)
  {
    
  }

  
  public java.lang.String getStartMode()
  {
    return null;
  }

  
  public boolean getStarted()
  {
    return false;
  }

  
  /**
   * Literal 5, equal to ENABLEDSTATE in the interface but not read from it.
   */
  public short getEnabledState()
  {
    return 5;
  }

  
  public java.lang.String getOtherEnabledState()
  {
    return null;
  }

  
  public short getRequestedState()
  {
    return 5;
  }

  
  /**
   * Literal 2, equal to ENABLEDDEFAULT, and unaffected by setEnabledDefault.
   */
  public short getEnabledDefault()
  {
    return 2;
  }

  
  /**
   * Ignores the argument, so getEnabledDefault stays 2.
   */
  public void setEnabledDefault(short EnabledDefault)
  {
    
  }

  
  public java.util.Date getTimeOfLastStateChange()
  {
    return null;
  }

  
  public java.util.Date getInstallDate()
  {
    return null;
  }

  
  public java.lang.String getStatus()
  {
    return null;
  }

  
  public short[] getOperationalStatus()
  {
    return null;
  }

  
  public java.lang.String[] getStatusDescriptions()
  {
    return null;
  }

  
  public java.lang.String getCaption()
  {
    return null;
  }

  
  public java.lang.String getDescription()
  {
    return null;
  }

  
  public java.lang.String getElementName()
  {
    return null;
  }

 

  /**
   * Passes Initial_Name through unchanged; this class does no null check or validation, and
   * whatever the helper returns reaches the caller as is.
   */
  public SAP_ITSAMXIMessageRuleList CreateInitialRule(String Initial_Name)

  {

    SAP_ITSAMXIMessagePrioritizationService_Impl_Devl devl =

        new SAP_ITSAMXIMessagePrioritizationService_Impl_Devl();

    return devl.CreateInitialRule(Initial_Name);

  }

  /**
   * A new helper is built per call, so this class buffers no rules between SaveRule and DeleteRule
   * calls; a null or empty array is passed on unchecked.
   */
  public SAP_ITSAMXIPrioritizationOperationResult SaveRule(

      SAP_ITSAMXIMessageRule[] messageRule)

  {

    SAP_ITSAMXIMessagePrioritizationService_Impl_Devl devl =

        new SAP_ITSAMXIMessagePrioritizationService_Impl_Devl();

    return devl.SaveRule(messageRule);

  }

  /**
   * Like SaveRule, this builds its own helper and forwards the array without checking it.
   */
  public SAP_ITSAMXIPrioritizationOperationResult DeleteRule(

      SAP_ITSAMXIMessageRule[] messageRule)

  {

    SAP_ITSAMXIMessagePrioritizationService_Impl_Devl devl =

        new SAP_ITSAMXIMessagePrioritizationService_Impl_Devl();

    return devl.DeleteRule(messageRule);

  }

 

  /**
   * Returns null instead of consulting the cache class that ReloadCache uses; the five lookups
   * below do the same.
   */
  public SAP_ITSAMXICacheObjectList RetrieveToPartyFromCPA()
  {

    return null;

  }

  public SAP_ITSAMXICacheObjectList RetrieveFromPartyListFromCPA()
  {

    return null;

  }

  public SAP_ITSAMXICacheObjectList RetrieveToServiceListFromCPA()
  {

    return null;

  }

  public SAP_ITSAMXICacheObjectList RetrieveFromServiceListFromCPA()
  {

    return null;

  }

  public SAP_ITSAMXICacheObjectList RetrieveInterfaceListFromCPA()
  {

    return null;

  }

  public SAP_ITSAMXICacheObjectList RetrieveNamespaceListFromCPA()
  {

    return null;

  }

 
  

  /**
   * Builds its own helper rather than reusing one from an earlier rule call.
   */
  public SAP_ITSAMXIMessageRuleList ReloadRules()

  {

    SAP_ITSAMXIMessagePrioritizationService_Impl_Devl devl =

        new SAP_ITSAMXIMessagePrioritizationService_Impl_Devl();

    return devl.ReloadRules();

  }

  /**
   * Each call makes a fresh cache object and returns everything it reports; nothing is stored on
   * this instance.
   */
  public SAP_ITSAMXIFullCache ReloadCache() {
		
		SAP_ITSAMXIMessagePrioritizationCPACache cache = new SAP_ITSAMXIMessagePrioritizationCPACache();
		
		return cache.getAllCacheObjects();
	}

  
  /**
   * Empty, so getStarted still returns false afterwards; StopService below is empty too.
   */
  public void StartService()
  {
    
  }

  
  public void StopService()
  {
    
  }

  
  /**
   * Returns null and leaves getRequestedState at 5, whatever RequestedState is passed.
   */
  public javax.management.ObjectName RequestStateChange(short RequestedState, java.util.Date TimeOutPeriod)
  {
    return null;
  }
}

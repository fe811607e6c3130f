/*
 * Declares the retention service contract: read-only descriptive and state properties, three
 * settable ones (owner name, owner contact and enabled default), and operations that create, save,
 * delete and reload message rules, retrieve lists from the CPA, reload the whole cache, start and
 * stop the service and request a state change. Results come back as the composite data types
 * imported from the compositedata package, and SAP_ITSAMXIMessageRetentionService_Impl is the
 * shown implementation.
 */
package com.sap.aii.mdt.itsam.mbeans.retention.mbeans;

import com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXICacheObjectList;
import com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIFullCache;
import com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIMessageRule;
import com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIMessageRuleList;
import com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIRetentionOperationResult;

import java.util.Date;

import javax.management.ObjectName;

public interface SAP_ITSAMXIMessageRetentionService {
    /* XI Message RetentionService 
    */
  
	public final static short ENABLEDSTATE = (short) 5;
  
	/**
	 * REQUESTEDSTATE shares the value 5 with ENABLEDSTATE, and the shown implementation's
	 * getEnabledState and getRequestedState return these same numbers.
	 */
	public final static short REQUESTEDSTATE = (short) 5;
  
	/**
	 * This is the value that getEnabledDefault returns in the shown implementation.
	 */
	public final static short ENABLEDDEFAULT = (short) 2;

    public String				getSystemCreationClassName () ;

	public String 				getSystemName() ;

    public String				getCreationClassName () ;
    
	public String 				getName() ;

    public String 				getPrimaryOwnerName() ;
    public void   				setPrimaryOwnerName(String PrimaryOwnerName) ;

    public String 				getPrimaryOwnerContact() ;
    public void 				setPrimaryOwnerContact(String PrimaryOwnerContact) ;

    public String 				getStartMode() ;

    public boolean 				getStarted() ;

    public short  				getEnabledState() ;

    public String 				getOtherEnabledState() ;
    
	public short  				getRequestedState() ;
    
	public short  				getEnabledDefault() ;
    public void   				setEnabledDefault(short EnabledDefault) ;
  
	public Date   				getTimeOfLastStateChange() ;
    
	public Date   				getInstallDate() ;
    
	public String 				getStatus() ;
    
	public short[]				getOperationalStatus() ;
    
	public String[]				getStatusDescriptions() ;
    
	public String 				getCaption() ;
    
	public String 				getDescription() ;
    
	public String 				getElementName() ;

    public SAP_ITSAMXIMessageRuleList CreateInitialRule(String Initial_Name) ;
    
	/**
	 * SaveRule and DeleteRule take an array, so several rules can be passed in one call, and each
	 * returns a single SAP_ITSAMXIRetentionOperationResult for the whole array.
	 */
	public SAP_ITSAMXIRetentionOperationResult SaveRule(SAP_ITSAMXIMessageRule [] Rule) ;
    
	public SAP_ITSAMXIRetentionOperationResult DeleteRule(SAP_ITSAMXIMessageRule [] Rule) ;
    
	public SAP_ITSAMXICacheObjectList RetrieveToPartyFromCPA() ;
    
	public SAP_ITSAMXICacheObjectList RetrieveFromPartyListFromCPA() ;
    
	public SAP_ITSAMXICacheObjectList RetrieveToServiceListFromCPA() ;
    
	public SAP_ITSAMXICacheObjectList RetrieveFromServiceListFromCPA() ;
    
	public SAP_ITSAMXICacheObjectList RetrieveInterfaceListFromCPA() ;
    
	public SAP_ITSAMXICacheObjectList RetrieveNamespaceListFromCPA() ;
    
	public SAP_ITSAMXIMessageRuleList ReloadRules() ;
    
	public SAP_ITSAMXIFullCache ReloadCache() ;
    
	public void StartService() ;
    
	public void StopService() ;

    /**
     * Takes the target state as a short and the timeout as a Date rather than a duration, and
     * returns a javax.management ObjectName.
     */
    public ObjectName RequestStateChange(short RequestedState, Date TimeoutPeriod) ;

}

/*
 * Implements the retention service interface by forwarding work to helper objects.
 * CreateInitialRule, SaveRule, DeleteRule and ReloadRules each construct a new
 * SAP_ITSAMXIMessageRetentionService_Impl_Devl and return its result, while ReloadCache constructs
 * a new SAP_ITSAMXIMessageRetentionCPACache and returns its full cache. The getters for enabled,
 * requested and default state return the literals 5, 5 and 2, matching the interface constants.
 * Because no helper object is kept between calls, this class imposes no order on calls and shares
 * no helper state across them.
 */
package com.sap.aii.mdt.itsam.mbeans.retention.mbeans;

import com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXICacheObjectList;
import com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIFullCache;
import com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIMessageRule;
import com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIMessageRuleList;
import com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata.SAP_ITSAMXIRetentionOperationResult;
import com.sap.aii.mdt.itsam.mbeans.retention.util.SAP_ITSAMXIMessageRetentionCPACache;
import com.sap.aii.mdt.itsam.mbeans.retention.util.SAP_ITSAMXIMessageRetentionService_Impl_Devl;

import java.util.Date;

import javax.management.ObjectName;

public class SAP_ITSAMXIMessageRetentionService_Impl  implements SAP_ITSAMXIMessageRetentionService {

	private String 		  SystemCreationClassName   =null;
	private String        SystemName                =null;
	private String        CreationClassName         =null;
	private String        Name                      =null;
	private String        PrimaryOwnerName          =null;
	private String        PrimaryOwnerContact       =null;
	private String        StartMode                 =null;
	private boolean       Started                   =false;

	private short         EnabledState              =0;
	private String        OtherEnabledState         =null;
	private short         RequestedState            =0;
	private short         EnabledDefault            =0;
	private Date          TimeOfLastStateChange     =null;
	private Date          InstallDate               =null;
	private String        Status                    = null;
	private short[]       OperationalStatus         =null;
	private String[]      StatusDescriptions        =null;
	private String        Caption                   =null;
	private String        Description               =null;
	private String        ElementName               =null;

	public  String    getSystemCreationClassName () {
		return null;
	} 

	public  String    getSystemName() {
		return null;
	} 

	public  String    getCreationClassName () {
		return null;
	} 

	public  String    getName() {
		return null;
	} 

	public  String    getPrimaryOwnerName() {
		return null;
	} 
	public  void      setPrimaryOwnerName(String PrimaryOwnerName) {
	} 

	public  String    getPrimaryOwnerContact() {
		return null;
	} 
	public  void      setPrimaryOwnerContact(String PrimaryOwnerContact) {
	} 

	public  String    getStartMode() {
		return null;
	} 

	public  boolean   getStarted() {
		return false;
	} 

	/**
	 * Returns 5, the value of ENABLEDSTATE, so a caller comparing against that constant finds it
	 * equal.
	 */
	public  short     getEnabledState() {
		return 5;
	} 

	public  String    getOtherEnabledState() {
		return null;
	} 

	/**
	 * Returns 5, equal to REQUESTEDSTATE and to the enabled state, so the two getters report the
	 * same value.
	 */
	public  short     getRequestedState() {
		return 5;
	} 

	/**
	 * Returns 2, the value of ENABLEDDEFAULT.
	 */
	public  short     getEnabledDefault() {
		return 2;
	} 
	public  void      setEnabledDefault(short EnabledDefault) {
	} 

	public  Date      getTimeOfLastStateChange() {
		return null;
	} 

	public  Date      getInstallDate() {
		return null;
	} 

	public  String    getStatus() {
		return null;
	} 

	public  short[]   getOperationalStatus() {
		return null;
	} 

	public  String[]  getStatusDescriptions() {
		return null;
	} 

	public  String    getCaption() {
		return null;
	} 

	public  String    getDescription() {
		return null;
	} 

	public  String    getElementName() {
		return null;
	} 

 // Rule operations are delegated to a fresh development implementation per call.
 public SAP_ITSAMXIMessageRuleList CreateInitialRule(String Initial_Name) {
	return new SAP_ITSAMXIMessageRetentionService_Impl_Devl().CreateInitialRule(Initial_Name);
    }
 /**
  * SaveRule passes the caller's array straight to the delegate, so any handling of a null or empty
  * array happens there.
  */
 public SAP_ITSAMXIRetentionOperationResult SaveRule(SAP_ITSAMXIMessageRule [] Rule) {
	return new SAP_ITSAMXIMessageRetentionService_Impl_Devl().SaveRule(Rule);
    }
 /**
  * DeleteRule works like SaveRule: a new delegate receives the array unchanged and its result is
  * returned as is.
  */
 public SAP_ITSAMXIRetentionOperationResult DeleteRule(SAP_ITSAMXIMessageRule [] Rule) {
	return new SAP_ITSAMXIMessageRetentionService_Impl_Devl().DeleteRule(Rule);
    }

 public SAP_ITSAMXICacheObjectList RetrieveToPartyFromCPA() {
        return null;
    }
 public SAP_ITSAMXICacheObjectList RetrieveFromPartyListFromCPA() {
        return null;
    }
 public SAP_ITSAMXICacheObjectList RetrieveToServiceListFromCPA() {
        return null;
    }
 public SAP_ITSAMXICacheObjectList RetrieveFromServiceListFromCPA() {
        return null;
    }
 public SAP_ITSAMXICacheObjectList RetrieveInterfaceListFromCPA() {
        return null;
    }
 public SAP_ITSAMXICacheObjectList RetrieveNamespaceListFromCPA() {
        return null;
    }
 public SAP_ITSAMXIMessageRuleList ReloadRules(){
  
	   // Asks a fresh delegate for the rule list, so the result reflects whatever that delegate
	   // reads at the moment of the call rather than anything held by this object.
	   return new SAP_ITSAMXIMessageRetentionService_Impl_Devl().ReloadRules();
  }
 public SAP_ITSAMXIFullCache ReloadCache(){
  
	 // ReloadCache uses a different helper from the rule operations: a new
	 // SAP_ITSAMXIMessageRetentionCPACache whose getAllCacheObjects result is handed back
	 // unchanged as a SAP_ITSAMXIFullCache.
	 return new SAP_ITSAMXIMessageRetentionCPACache().getAllCacheObjects() ;
  }

 public void StartService () {
  }
    
 public void StopService () {
  }
    
 public ObjectName RequestStateChange(short RequestedState, Date TimeoutPeriod) {
  
        return null;
  }


}

package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.mbean;

import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIAggregation;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIF4Values;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXILMSLocale;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIOpStatus;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIPerfData;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIPerfOvData;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIPerfOvType;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIPerfRetIntAllSrvNodes;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIPerfRetIntConf;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXISrchCriteria;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXISupportedIntervals;

import java.util.Date;

import javax.management.ObjectName;

/**
 * The SAP_ITSAMXIAEPerfService interface provides access to retrieve
 * the performance monitoring data.
 */

public interface SAP_ITSAMXIAEPerfService  {
    
	/** 
	 * Returns the system creation class name.
	 *
	 * @return System creation class name
	 */
	public java.lang.String getSystemCreationClassName();
	

	/**
	 * Returns the host system name
	 *
	 * @return System name
	 */
	public java.lang.String getSystemName();
	

	/**
	 * @return Creation class name
	 */
	public java.lang.String getCreationClassName();
	

	/**
	 * @return Name
	 */
	public java.lang.String getName();
	

	/**
	 *   @return Primary owner name

	 */
	public java.lang.String getPrimaryOwnerName();
	
	/**
	 * This method sets the primary owner name
	 * 
	 * @param PrimaryOwnerName primary owner name
	 */

	public void setPrimaryOwnerName(java.lang.String PrimaryOwnerName);
	

	/**
	 *   @return Primary owner's contact name

	 */
	public java.lang.String getPrimaryOwnerContact();
	
	/**
	 * This method sets the primary owner contact name
	 * 
	 * @param PrimaryOwnerContact primary owner contact name
	 */

	public void setPrimaryOwnerContact(java.lang.String PrimaryOwnerContact);
	

	/**
	 * @return Service start mode

	 */
	public java.lang.String getStartMode();
	

	/**
	 * @return True if service started, false otherwise
	 */
	public boolean getStarted();
	

	/**
	 * @return Enabled State
	 */
	public short getEnabledState();
	

	/**
	 * @return Other Enabled State
	 */
	public java.lang.String getOtherEnabledState();
    
	/**
	 * Value to state to which the managed element should be changed when it is started.
	 */
    public static final short ENABLEDSTATE = 5; 
    
    
	/**
	 * Value to state to which the user wants to change the managed element next step.
	 * Shall support all states with EnabledStates
	 */
    public static final short REQUESTEDSTATE = 5;
    
	/**
	 * {@link #ENABLEDDEFAULT} Defines constant for default (enabled)
	 */
    public static final short ENABLEDDEFAULT = 2;     
	
	/**
	 * @return Requested State
	 * Default is 5
	 */
	public short getRequestedState();
	
	
	/**
	 * "This method returns the value of enabled default parameter which is by default <code> {@link #ENABLEDDEFAULT}</code> 
	 * @return short enable default
	 */
	public short getEnabledDefault();
	

	/**
	 * @param EnabledDefault Default
	 */
	public void setEnabledDefault(short EnabledDefault);
	

	/**
	 * @return Time Of  LastStateChange
	 */
	public java.util.Date getTimeOfLastStateChange();
	

	/**
	 * @return Install Date
	 */
	public java.util.Date getInstallDate();
	

	/**
	 * @return The operational status of this ManagedElement (OK, error, ...)
	 */
	public java.lang.String getStatus();
	

	/**
	 * @return Operation Status
	 */
	public short[] getOperationalStatus();
	

	/**
	 * @return Textual descriptions of each operational status
	 */
	public java.lang.String[] getStatusDescriptions();
	

	/**
	 * @return The caption for this ManagedElement
	 */
	public java.lang.String getCaption();
	

	/**
	 * @return Description
	 */
	public java.lang.String getDescription();
	

	/**
	 * @return Element Name
	 */
	public java.lang.String getElementName() ;
    

	/**
	 * @param SearchCriteria search criteria
	 * @param MaxHits maximum number of hits
	 * @param StartLocation start location
	 * @param locale locale
	 * @param piComponent PI component
	 * 
	 * @return Performance Overview Data
	 */
	public SAP_ITSAMXIPerfOvData RetreivePerformanceOverviewData (SAP_ITSAMXISrchCriteria SearchCriteria, 
			long MaxHits, long StartLocation, SAP_ITSAMXILMSLocale locale,String piComponent);
	

	/**
	 * @param locale locale
	 * @param SearchCriteria search criteria
	 * @param piComponentName PI component name
	 * @return Performance entities for the aggregation interval
	 */
	public String RetreiveAllPerfEntitiesForAggrInterval(
			SAP_ITSAMXILMSLocale locale, SAP_ITSAMXISrchCriteria SearchCriteria, String piComponentName);
	

	/**
	 * Returns the input help values
	 * @return Input Help Values
	 */
	public SAP_ITSAMXIF4Values RetreiveInputHelpValues();
	

	/**
	 * @param AggrEntityHashCode hash code of the aggregated entity
	 * @param PerfTimePeriod performance time period
	 * @param locale locale
	 * @param piComponentName PI component name
	 * @return Performance Module Data
	 */
	public SAP_ITSAMXIPerfData RetrivePerformanceModuleData(
			String AggrEntityHashCode, SAP_ITSAMXIPerfOvType PerfTimePeriod, 
			SAP_ITSAMXILMSLocale locale, String piComponentName);
	

	/**
	 * @param AggrInterval aggregation interval
	 * @param locale locale
	 * @param SearchCriteria search criteria
	 * @param piComponentName PI component name
	 * @return Aggregated Entities for the specified aggregation interval
	 */
	public SAP_ITSAMXIAggregation RetreiveAggrEntitiesForAggrInterval(
			SAP_ITSAMXIPerfOvType AggrInterval, SAP_ITSAMXILMSLocale locale,
			SAP_ITSAMXISrchCriteria SearchCriteria, String piComponentName);
    
	/**
	 * @return Performance Profile State  
	 */
	public boolean IsPerformanceProfileActivated();
	
	/**
	 * @param locale locale
	 * @return Supported Intervals 
	 */
	public SAP_ITSAMXISupportedIntervals RetrieveSupportedIntervals(SAP_ITSAMXILMSLocale locale);
	
	
	/**
	 * Starts Service 
	 *
	 */
	public void StartService();
	

	/**
	 * Stops  Service 
	 *
	 */
	public void StopService();
	

	/**
	 * @param RequestedState requested state
	 * @param TimeoutPeriod timeout period
	 * @return Request State Change
	 */
	public javax.management.ObjectName RequestStateChange(short RequestedState,java.util.Date TimeoutPeriod);

	/**
	 * @return True if No inconsistent maximum aggregation intervals of entitites, false otherwise
	 */
	public boolean AreMaxIntervalsConsistentOnAllServerNodes();
	
	/**
	 * 
	 * @return Array of retention intervals and current status from all server nodes
	 */
	public SAP_ITSAMXIPerfRetIntAllSrvNodes RetreiveRetIntervalsConfFromAllSrvNodes();

	/**
	 * 
	 * @return Operation status
	 */
	public SAP_ITSAMXIOpStatus SetRetIntervalsConf(SAP_ITSAMXIPerfRetIntConf[] retIntConfArray);
}

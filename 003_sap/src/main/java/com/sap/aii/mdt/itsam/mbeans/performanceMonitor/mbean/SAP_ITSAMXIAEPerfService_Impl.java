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
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.XIAbapPerfMonUtil;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.XIPerfMonUtil;

import java.util.Date;

import javax.management.ObjectName;

/**
 * This class is implementation of {@link SAP_ITSAMXIAEPerfService}
 * Delegates methods invocations to the ABAP utility when the primary owner
 * is the Integration Engine, otherwise to the Java utility.
 * 
 * @see SAP_ITSAMXIAEPerfService
 */

public class SAP_ITSAMXIAEPerfService_Impl implements SAP_ITSAMXIAEPerfService {


	
	/**
	 * Exact value compared against PrimaryOwnerName; if it is changed, owners set to the old value
	 * will no longer reach the ABAP utility.
	 */
	public static final String COMPONENT_INTEGRATION_ENGINE = "IntegrationEngine";

	private String SystemCreationClassName = null;
	
	private String SystemName = null;
	
	private String CreationClassName = null;
	
	private String Name = null;
	
	/**
	 * Only field read by this class; it selects the ABAP or Java backend on every call, and it can
	 * be changed at any time through setPrimaryOwnerName.
	 */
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
	
	


	/**
	 * @see SAP_ITSAMXIAEPerfService#getSystemCreationClassName()
	 * @return SystemCreationClassName
	 */
	public String getSystemCreationClassName() {
		// The descriptive getters from here on return fixed values and ignore the matching private
		// fields, which this class never assigns.
		return null;
	}

	/**
	 * @see SAP_ITSAMXIAEPerfService#getSystemName()
	 * @return Host system name
	 */
	public String getSystemName() {
		
		return null;
	}

	/**
	 * @see SAP_ITSAMXIAEPerfService#getCreationClassName()
	 * @return Creation class name
	 */
	public String getCreationClassName() {
		
		return null;
	}

	/**
	 * @see SAP_ITSAMXIAEPerfService#getName()
	 * @return Object name
	 */
	public String getName() {
		
		return null;
	}

	/**
	 * @see SAP_ITSAMXIAEPerfService#getPrimaryOwnerName()
	 * @return PrimaryOwnerName String
	 */
	public String getPrimaryOwnerName() {
		
		// Returns null until setPrimaryOwnerName is called; in that case every dispatching method
		// goes to the Java utility.
		return PrimaryOwnerName;
	}

	/**
	 * Changing the owner takes effect on the next call, because each dispatching method re-reads
	 * this field and builds a new utility object instead of caching one.
	 */
	public void setPrimaryOwnerName(String PrimaryOwnerName) {
		this.PrimaryOwnerName = PrimaryOwnerName;

	}

	/** 
	 * @see SAP_ITSAMXIAEPerfService#getPrimaryOwnerContact()
	 * @return PrimaryOwnerContact String
	 */
	public String getPrimaryOwnerContact() {
		
		// Always null, whatever was passed to setPrimaryOwnerContact, because that setter stores
		// nothing.
		return null;
	}

	/** 
	 * @see SAP_ITSAMXIAEPerfService#setPrimaryOwnerContact(String)
	 */
	public void setPrimaryOwnerContact(String PrimaryOwnerContact) {
		
	}

	/** 
	 * @see SAP_ITSAMXIAEPerfService#getStartMode()
	 * @return StartMode String
	 */
	public String getStartMode() {
		
		return null;
	}

	/** 
	 * @see SAP_ITSAMXIAEPerfService#getStarted()
	 * @return Started boolean
	 */
	public boolean getStarted() {
		
		return false;
	}

	/** 
	 * @see SAP_ITSAMXIAEPerfService#getEnabledState()
	 * @return EnabledState short
	 */
	public short getEnabledState() {
		
		// Always returns the ENABLEDSTATE constant (5), not the EnabledState field, which is never
		// assigned.
		return ENABLEDSTATE;
	}

	/** 
	 * @see SAP_ITSAMXIAEPerfService#getOtherEnabledState()
	 * @return OtherEnabledState String
	 */
	public String getOtherEnabledState() {
		
		return null;
	}

	/** 
	 * @see SAP_ITSAMXIAEPerfService#getRequestedState()
	 * @return RequestedState short
	 */
	public short getRequestedState() {
		
		// Always returns REQUESTEDSTATE (5), which has the same value as ENABLEDSTATE; the
		// RequestedState field is never read.
		return REQUESTEDSTATE;
	}

	/** 
	 * @see SAP_ITSAMXIAEPerfService#getEnabledDefault()
	 * @return EnabledDefault short
	 */
	public short getEnabledDefault() {
		
		// Always returns ENABLEDDEFAULT (2), whatever was passed to setEnabledDefault, because
		// that setter stores nothing.
		return ENABLEDDEFAULT;
	}

	/** 
	 * @see SAP_ITSAMXIAEPerfService#setEnabledDefault(short)
	 */
	public void setEnabledDefault(short EnabledDefault) {
		
	}

	/** 
	 * @see SAP_ITSAMXIAEPerfService#getTimeOfLastStateChange()
	 * @return TimeOfLastStateChange Date
	 */
	public Date getTimeOfLastStateChange() {
		
		return null;
	}

	/** 
	 * @see SAP_ITSAMXIAEPerfService#getInstallDate()
	 * @return InstallDate Date
	 */
	public Date getInstallDate() {
		
		return null;
	}

	/** 
	 * @see SAP_ITSAMXIAEPerfService#getStatus()
	 * @return Status String
	 */
	public String getStatus() {
		
		return null;
	}

	/** 
	 * @see SAP_ITSAMXIAEPerfService#getOperationalStatus()
	 * @return short[]
	 */
	public short[] getOperationalStatus() {
		
		return null;
	}

	/** 
	 * @see SAP_ITSAMXIAEPerfService#getStatusDescriptions()
	 * @return String[]
	 */
	public String[] getStatusDescriptions() {
		
		return null;
	}

	/** 
	 * @see SAP_ITSAMXIAEPerfService#getCaption()
	 * @return Caption String
	 */
	public String getCaption() {
		
		return null;
	}

	/** 
	 * @see SAP_ITSAMXIAEPerfService#getDescription()
	 * @return Description String
	 */
	public String getDescription() {
		
		return null;
	}

	/** 
	 * @see SAP_ITSAMXIAEPerfService#getElementName()
	 * @return ElementName String
	 */
	public String getElementName() {
		
		return null;
	}

	/**
	 * @see SAP_ITSAMXIAEPerfService#RetreivePerformanceOverviewData(SAP_ITSAMXISrchCriteria, long, long, SAP_ITSAMXILMSLocale, String)
	 * @return PerfOvData
	 */
	public SAP_ITSAMXIPerfOvData RetreivePerformanceOverviewData(
			SAP_ITSAMXISrchCriteria SearchCriteria, long MaxHits,
			long StartLocation, SAP_ITSAMXILMSLocale locale, String piComponent) {

		// Routing rule shared by every dispatching method: only an exact, case-sensitive match of
		// PrimaryOwnerName with "IntegrationEngine" goes to the ABAP utility. A null owner (the
		// initial value), an empty string or any other spelling goes to the Java utility, so the
		// owner must be set before the first call for ABAP data to be returned.
		if (COMPONENT_INTEGRATION_ENGINE.equals(PrimaryOwnerName)) {
			// A new utility instance is built on each call, so no state is kept in this class
			// between requests; MaxHits and StartLocation are passed through without being checked
			// here.
			return new XIAbapPerfMonUtil().RetreivePerfOverviewData(SearchCriteria, MaxHits, StartLocation, locale, piComponent);
		} else {
			return new XIPerfMonUtil().RetreivePerfOverviewData(SearchCriteria, MaxHits, StartLocation, locale, piComponent);
		}
	}


	/**
	 * @see SAP_ITSAMXIAEPerfService#RetreiveInputHelpValues()
	 * @return Input help values
	 */
	public SAP_ITSAMXIF4Values RetreiveInputHelpValues() {
		if (COMPONENT_INTEGRATION_ENGINE.equals(PrimaryOwnerName)) {
			return new XIAbapPerfMonUtil().RetreiveInputHelpValues();
		} else {
			return new XIPerfMonUtil().RetreiveInputHelpValues();
		}
	}

	
	

	/** 
	 * @see SAP_ITSAMXIAEPerfService#RetrivePerformanceModuleData(String, SAP_ITSAMXIPerfOvType, SAP_ITSAMXILMSLocale, String)
	 * @return Performance module data
	 */
	public SAP_ITSAMXIPerfData RetrivePerformanceModuleData(
			String AggrEntityHashCode, SAP_ITSAMXIPerfOvType PerfTimePeriod,
			SAP_ITSAMXILMSLocale locale, String piComponentName) {
		if (COMPONENT_INTEGRATION_ENGINE.equals(PrimaryOwnerName)) {
			return new XIAbapPerfMonUtil().RetrivePerformanceModuleData(
					AggrEntityHashCode, PerfTimePeriod, locale, piComponentName);
		} else {
			return new XIPerfMonUtil().RetrivePerformanceModuleData(
					AggrEntityHashCode, PerfTimePeriod, locale, piComponentName);
		}

	}

	/**
	 * @see SAP_ITSAMXIAEPerfService#RetreiveAggrEntitiesForAggrInterval(SAP_ITSAMXIPerfOvType, SAP_ITSAMXILMSLocale, SAP_ITSAMXISrchCriteria, String)
	 * @return It returns all aggregated scenarios,interfaces and action for specified interval period 
	 * and satisfy search criteria.
	 */
	public SAP_ITSAMXIAggregation RetreiveAggrEntitiesForAggrInterval(
			SAP_ITSAMXIPerfOvType AggrInterval, SAP_ITSAMXILMSLocale locale,
			SAP_ITSAMXISrchCriteria SearchCriteria, String piComponentName) {
		if (COMPONENT_INTEGRATION_ENGINE.equals(PrimaryOwnerName)) {
			return new XIAbapPerfMonUtil()
					.RetreiveAggrEntitiesForAggrInterval(AggrInterval, locale,
							SearchCriteria, piComponentName);
		} else {
			return new XIPerfMonUtil().RetreiveAggrEntitiesForAggrInterval(
					AggrInterval, locale, SearchCriteria, piComponentName);
		}
	}

	/** 
	 * @see SAP_ITSAMXIAEPerfService#RetreiveAllPerfEntitiesForAggrInterval(SAP_ITSAMXILMSLocale, SAP_ITSAMXISrchCriteria, String)
	 * @return It returns Performance data for the specified aggregation interval that 
	 * satisfy search criteria.
	 */
	public String RetreiveAllPerfEntitiesForAggrInterval(
			SAP_ITSAMXILMSLocale locale, SAP_ITSAMXISrchCriteria SearchCriteria,
			String piComponentName) {

		if (COMPONENT_INTEGRATION_ENGINE.equals(PrimaryOwnerName)) {
			return new XIAbapPerfMonUtil()
					.RetreiveAllPerfEntitiesForAggrInterval(locale,
							SearchCriteria, piComponentName);
		} else {
			return new XIPerfMonUtil()
					.RetreiveAllPerfEntitiesForAggrInterval(locale, SearchCriteria,
							piComponentName);
		}

	}

	
	/**
	 * @see SAP_ITSAMXIAEPerfService#IsPerformanceProfileActivated()
	 * @return true if the performance profile is activated, false otherwise
	 */
	
	public boolean IsPerformanceProfileActivated() {
		// Profile activation is reported by whichever backend the owner selects, so the same call
		// can give different results after the owner changes.
		if (COMPONENT_INTEGRATION_ENGINE.equals(PrimaryOwnerName)) {
			return new XIAbapPerfMonUtil()
					.IsPerformanceProfileActivated();
		} else {
			return new XIPerfMonUtil().IsPerformanceProfileActivated();
		}
	}
	
	
	/**
	 * Retrieves the supported interval details for the given locale.
	 * @param locale locale
	 * @return array of interval information
	 */
	public SAP_ITSAMXISupportedIntervals RetrieveSupportedIntervals(
			SAP_ITSAMXILMSLocale locale) {
		// The locale is passed through unchanged to either backend; this class does not check it
		// or fall back to a default.
		if (COMPONENT_INTEGRATION_ENGINE.equals(PrimaryOwnerName)) {
			return new XIAbapPerfMonUtil()
					.RetrieveSupportedIntervals(locale);
		} else {
			return new XIPerfMonUtil().RetrieveSupportedIntervals(locale);
		}

	}
	/**
	 * Does nothing.
	 */
	public void StartService() {
		
	}

	/**
	 *  Does nothing.
	 */
	public void StopService() {
		
	}

	/**
	 * Not supported; always returns null.
	 */
	public ObjectName RequestStateChange(short RequestedState, Date TimeoutPeriod) {
		// No state change is carried out: the requested state and timeout are ignored and the
		// result is always null.
		return null;
	}

	/**
	 * @see SAP_ITSAMXIAEPerfService#AreMaxIntervalsConsistentOnAllServerNodes()
	 * @return boolean status
	 */
	public boolean AreMaxIntervalsConsistentOnAllServerNodes() {
		// Never consults PrimaryOwnerName: the check always runs on the Java utility, even when
		// the owner is the Integration Engine.
		return new XIPerfMonUtil().AreMaxIntervalsConsistentOnAllServerNodes();
	}


	/**
	 * @see SAP_ITSAMXIAEPerfService#RetreiveRetIntervalsConfFromAllSrvNodes()
	 * @return RetentionInterval array
	 */
	public SAP_ITSAMXIPerfRetIntAllSrvNodes RetreiveRetIntervalsConfFromAllSrvNodes() {
		// Static call on the Java utility, independent of PrimaryOwnerName, so retention intervals
		// are always read from the Java side.
		return XIPerfMonUtil.RetreiveRetIntervalsConfFromAllSrvNodes();
	}

	/**
	 * @see SAP_ITSAMXIAEPerfService#SetRetIntervalsConf(SAP_ITSAMXIPerfRetIntConf[])
	 * @return Operation status
	 */
	public SAP_ITSAMXIOpStatus SetRetIntervalsConf(SAP_ITSAMXIPerfRetIntConf[] retIntConfArray) {
		// Also static and owner-independent; the array is passed through as given, so empty or
		// null input handling is left to the utility.
		return XIPerfMonUtil.setRetationIntervalsConf(retIntConfArray);
	}
}

/*
 * Declares the management interface for component-level operations. These cover storing SLD
 * component info for a domain, looking up components by filter or by search criteria, and updating
 * component status. They also cover fetching input help values and reading a component's complete
 * configuration or its unassigned filters. Alongside these sit descriptive attribute getters, two
 * setters and lifecycle methods. The three constants fix the numbers the implementation reports
 * for enabled, requested and default-enabled state.
 */
package com.sap.aii.mdt.itsam.mbeans.lms;

import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSCompArray;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSComponent;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSDetForComp;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilter;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilterArray;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSInputHelp;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSLocale;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSOpStatus;

import java.util.Date;

import javax.management.ObjectName;

public interface SAP_ITSAMXILMSNWASvc {
	
	/**
	 * Interface fields are implicitly static and final; the implementation's getEnabledState
	 * returns this value.
	 */
	public static final short ENABLEDSTATE = 5;
	
	/**
	 * Returned by the implementation's getRequestedState.
	 */
	public static final short REQUESTEDSTATE = 5;
	
	/**
	 * Returned by the implementation's getEnabledDefault; note it is 2 while the other two
	 * constants are 5.
	 */
	public static final short ENABLEDDEFAULT = 2;
	
	public abstract String getSystemCreationClassName();

	
	public abstract String getSystemName();

	
	public abstract String getCreationClassName();

	
	public abstract String getName();

	
	public abstract String getPrimaryOwnerName();

	
	public abstract void setPrimaryOwnerName(String PrimaryOwnerName);

	
	public abstract String getPrimaryOwnerContact();

	
	public abstract void setPrimaryOwnerContact(String PrimaryOwnerContact) ;

	
	public abstract String getStartMode();

	
	public abstract boolean getStarted();

	
	public abstract short getEnabledState();

	
	public abstract String getOtherEnabledState();

	
	public abstract short getRequestedState();

	
	public abstract short getEnabledDefault();

	
	public abstract void setEnabledDefault(short EnabledDefault);

	
	public abstract Date getTimeOfLastStateChange();

	
	public abstract Date getInstallDate();

	
	public abstract String getStatus();

	
	public abstract short[] getOperationalStatus();

	
	public abstract String[] getStatusDescriptions();

	
	public abstract String getCaption();

	
	public abstract String getDescription();

	
	public abstract String getElementName();

	
	/**
	 * Accepts an array so several components are written in one call, together with a single
	 * Domain string.
	 */
	public abstract SAP_ITSAMXILMSOpStatus SetSLDComponentInfotoDB(
			SAP_ITSAMXILMSComponent[] SLDComponent, String Domain);

	
	/**
	 * Looks up components by filter within a domain and returns them wrapped in
	 * SAP_ITSAMXILMSCompArray.
	 */
	public abstract SAP_ITSAMXILMSCompArray RetreiveComponentsForFilter(
			SAP_ITSAMXILMSFilter Filter, String Domain,
			SAP_ITSAMXILMSLocale locale);

	
	public abstract SAP_ITSAMXILMSCompArray RetreiveComponents(
			SAP_ITSAMXILMSComponent SearchCriteria, String Domain,
			SAP_ITSAMXILMSLocale locale);

	
	public abstract SAP_ITSAMXILMSOpStatus UpdateComponentStatus(
			SAP_ITSAMXILMSComponent[] ComponentStatus,
			SAP_ITSAMXILMSLocale locale);

	
	/**
	 * Takes no arguments, so its result cannot vary by locale or domain through this signature.
	 */
	public abstract SAP_ITSAMXILMSInputHelp RetreiveInputHelpValues();

	
	public abstract boolean DummyMethod();

	
	public abstract SAP_ITSAMXILMSDetForComp RetreiveCompleteConfigForComp(
			SAP_ITSAMXILMSComponent Component, SAP_ITSAMXILMSLocale locale);

	
	/**
	 * Takes the component and a locale and returns filters as SAP_ITSAMXILMSFilterArray.
	 */
	public abstract SAP_ITSAMXILMSFilterArray RetreiveUnassignedFiltersForComp(
			SAP_ITSAMXILMSComponent Component, SAP_ITSAMXILMSLocale locale);

	
	public abstract void StartService();

	
	public abstract void StopService();

	
	/**
	 * Takes a requested state plus a timeout and returns an ObjectName.
	 */
	public abstract ObjectName RequestStateChange(short RequestedState,
			Date TimeoutPeriod);

}

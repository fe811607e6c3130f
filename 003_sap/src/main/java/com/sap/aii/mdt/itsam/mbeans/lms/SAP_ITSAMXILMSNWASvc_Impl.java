/*
 * Implements SAP_ITSAMXILMSNWASvc. Each component operation builds a new SAP_ITSAMXILMSNWASvcUtil,
 * passes its arguments through unchanged and returns the util's result, so no state carries
 * between calls. The enabled, requested and default-enabled getters return the interface
 * constants. The remaining getters return null or false, and the setters and lifecycle methods
 * have empty bodies.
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
import com.sap.aii.mdt.itsam.mbeans.lms.utils.SAP_ITSAMXILMSNWASvcUtil;

import java.util.Date;

import javax.management.ObjectName;

public class SAP_ITSAMXILMSNWASvc_Impl implements SAP_ITSAMXILMSNWASvc {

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

	/**
	 * Does nothing, so every field keeps its initializer value.
	 */
	public SAP_ITSAMXILMSNWASvc_Impl() {

	}

	public String getSystemCreationClassName() {

		return null;
	}

	public String getSystemName() {

		return null;
	}

	public String getCreationClassName() {

		return null;
	}

	public String getName() {

		return null;
	}

	public String getPrimaryOwnerName() {

		return null;
	}

	public void setPrimaryOwnerName(String PrimaryOwnerName) {

	}

	public String getPrimaryOwnerContact() {

		return null;
	}

	public void setPrimaryOwnerContact(String PrimaryOwnerContact) {

	}

	public String getStartMode() {

		return null;
	}

	public boolean getStarted() {

		return false;
	}

	/**
	 * Reads the interface constant, so changing ENABLEDSTATE there changes what this reports
	 * (currently 5).
	 */
	public short getEnabledState() {

		return SAP_ITSAMXILMSNWASvc.ENABLEDSTATE;
	}

	public String getOtherEnabledState() {

		return null;
	}

	/**
	 * Returns REQUESTEDSTATE, currently 5.
	 */
	public short getRequestedState() {

		return SAP_ITSAMXILMSNWASvc.REQUESTEDSTATE;
	}

	/**
	 * Returns ENABLEDDEFAULT, currently 2.
	 */
	public short getEnabledDefault() {

		return SAP_ITSAMXILMSNWASvc.ENABLEDDEFAULT;
	}

	/**
	 * Empty body; getEnabledDefault keeps returning ENABLEDDEFAULT whatever is passed.
	 */
	public void setEnabledDefault(short EnabledDefault) {

	}

	public Date getTimeOfLastStateChange() {

		return null;
	}

	public Date getInstallDate() {

		return null;
	}

	public String getStatus() {

		return null;
	}

	public short[] getOperationalStatus() {

		return null;
	}

	public String[] getStatusDescriptions() {

		return null;
	}

	public String getCaption() {

		return null;
	}

	public String getDescription() {

		return null;
	}

	public String getElementName() {

		return null;
	}

	/**
	 * The component array and domain are forwarded as given; null or empty input is the util's to
	 * handle.
	 */
	public SAP_ITSAMXILMSOpStatus SetSLDComponentInfotoDB(
			SAP_ITSAMXILMSComponent[] SLDComponent, String Domain) {
		SAP_ITSAMXILMSNWASvcUtil svcUtil = new SAP_ITSAMXILMSNWASvcUtil();
		return svcUtil.SetSLDComponentInfotoDB(
				SLDComponent, Domain);
	}

	/**
	 * Filter, domain and locale go to the util unchanged; this class adds no filtering of its own.
	 */
	public SAP_ITSAMXILMSCompArray RetreiveComponentsForFilter(
			SAP_ITSAMXILMSFilter Filter, String Domain,
			SAP_ITSAMXILMSLocale locale) {
		SAP_ITSAMXILMSNWASvcUtil svcUtil = new SAP_ITSAMXILMSNWASvcUtil();
		return svcUtil
				.RetreiveComponentsForFilter(Filter, Domain, locale);
	}

	/**
	 * SearchCriteria is a component object used as the query, forwarded without inspection.
	 */
	public SAP_ITSAMXILMSCompArray RetreiveComponents(
			SAP_ITSAMXILMSComponent SearchCriteria, String Domain,
			SAP_ITSAMXILMSLocale locale) {
		SAP_ITSAMXILMSNWASvcUtil svcUtil = new SAP_ITSAMXILMSNWASvcUtil();
		return svcUtil.RetreiveComponents(
				SearchCriteria, Domain, locale);
	}

	/**
	 * Status updates for several components are sent in one call with a shared locale.
	 */
	public SAP_ITSAMXILMSOpStatus UpdateComponentStatus(
			SAP_ITSAMXILMSComponent[] ComponentStatus,
			SAP_ITSAMXILMSLocale locale) {
		SAP_ITSAMXILMSNWASvcUtil svcUtil = new SAP_ITSAMXILMSNWASvcUtil();
		return svcUtil.UpdateComponentStatus(
				ComponentStatus, locale);
	}

	/**
	 * The only component operation without arguments, so every call asks the util the same
	 * question.
	 */
	public SAP_ITSAMXILMSInputHelp RetreiveInputHelpValues() {

		SAP_ITSAMXILMSNWASvcUtil svcUtil = new SAP_ITSAMXILMSNWASvcUtil();

		return svcUtil.RetreiveInputHelpValues();

	}

	/**
	 * Returns true unconditionally and has no side effects.
	 */
	public boolean DummyMethod() {
		return true;
	}

	/**
	 * Returns whatever SAP_ITSAMXILMSDetForComp the util builds for the component.
	 */
	public SAP_ITSAMXILMSDetForComp RetreiveCompleteConfigForComp(
			SAP_ITSAMXILMSComponent Component, SAP_ITSAMXILMSLocale locale) {
		SAP_ITSAMXILMSNWASvcUtil svcUtil = new SAP_ITSAMXILMSNWASvcUtil();
		return svcUtil
				.RetreiveCompleteConfigForComp(Component, locale);

	}

	/**
	 * Forwards component and locale and returns the util's filter array unchanged.
	 */
	public SAP_ITSAMXILMSFilterArray RetreiveUnassignedFiltersForComp(
			SAP_ITSAMXILMSComponent Component, SAP_ITSAMXILMSLocale locale) {
		SAP_ITSAMXILMSNWASvcUtil svcUtil = new SAP_ITSAMXILMSNWASvcUtil();
		return svcUtil
				.RetreiveUnassignedFiltersForComp(Component, locale);
	}

	/**
	 * Empty lifecycle hook; getStarted still returns false afterwards.
	 */
	public void StartService() {


	}

	public void StopService() {


	}

	/**
	 * Returns null for any requested state and timeout; nothing is recorded.
	 */
	public ObjectName RequestStateChange(short RequestedState,
			Date TimeoutPeriod) {


		return null;
	}

}

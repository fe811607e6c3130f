/*
 * Exposes local configuration operations for filters, extractors, prefixes, extractor tests,
 * indexing and the local configuration switch. Each of these operations creates a fresh
 * SAP_ITSAMXILMSLocalConfSvcUtil, forwards its arguments unchanged and returns the util's result.
 * Because the util is built anew per call, this object shares no state between invocations. The
 * descriptive attribute getters return fixed values (null, false, 5 or 2) instead of reading the
 * fields. The setters, StartService and StopService have empty bodies.
 */
package com.sap.aii.mdt.itsam.mbeans.lms;

import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSComponent;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSDateRange;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSExtrArray;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSExtrTstResult;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSExtractor;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilter;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilterArray;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSLocalOpStat;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSLocale;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSPrefix;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSPrefixArray;
import com.sap.aii.mdt.itsam.mbeans.lms.utils.SAP_ITSAMXILMSLocalConfSvcUtil;

import java.util.Date;

import javax.management.ObjectName;

public class SAP_ITSAMXILMSLocalConfSvc_Impl implements
		SAP_ITSAMXILMSLocalConfSvc {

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
	 * Returns the literal 5 on every call, the same number SAP_ITSAMXILMSNWASvc declares as
	 * ENABLEDSTATE; the EnabledState field is not consulted.
	 */
	public short getEnabledState() {

		return 5;

	}

	public String getOtherEnabledState() {

		return null;
	}

	/**
	 * Literal 5, matching REQUESTEDSTATE in SAP_ITSAMXILMSNWASvc.
	 */
	public short getRequestedState() {

		return 5;
	}

	/**
	 * Literal 2, matching ENABLEDDEFAULT; since setEnabledDefault below has an empty body, this
	 * value cannot be changed through this object.
	 */
	public short getEnabledDefault() {

		return 2;
	}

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
	 * A new util per call means no result or state carries over from earlier invocations; the
	 * locale passes through as is.
	 */
	public SAP_ITSAMXILMSFilterArray RetreiveAllLocalFilters(
			SAP_ITSAMXILMSLocale locale) {

		SAP_ITSAMXILMSLocalConfSvcUtil svcUtil = new SAP_ITSAMXILMSLocalConfSvcUtil();
		return svcUtil
				.RetreiveAllLocalFilters(locale);

	}

	/**
	 * The array and the IsActivate flag are forwarded untouched; how null or empty arrays are
	 * handled is decided by the util, not here.
	 */
	public SAP_ITSAMXILMSLocalOpStat ChangeFilterStatus(
			SAP_ITSAMXILMSFilter[] filters, boolean IsActivate) {

		SAP_ITSAMXILMSLocalConfSvcUtil svcUtil = new SAP_ITSAMXILMSLocalConfSvcUtil();
		return svcUtil.ChangeFilterStatus(
				filters, IsActivate);
	}

	/**
	 * The method name here differs from the util's RetreiveLocalExtractorsForSelectedFilter;
	 * renaming either side must keep this mapping intact.
	 */
	public SAP_ITSAMXILMSExtrArray RetreiveLocExtrForFilter(
			SAP_ITSAMXILMSFilter filter, SAP_ITSAMXILMSLocale locale) {

		SAP_ITSAMXILMSLocalConfSvcUtil svcUtil = new SAP_ITSAMXILMSLocalConfSvcUtil();
		return svcUtil
				.RetreiveLocalExtractorsForSelectedFilter(filter, locale);
	}

	/**
	 * Same pattern as the extractor lookup, mapped to the util's
	 * RetreiveLocalPrefixesForSelectedFilter.
	 */
	public SAP_ITSAMXILMSPrefixArray RetreiveLocPreForFilter(
			SAP_ITSAMXILMSFilter filter, SAP_ITSAMXILMSLocale locale) {

		SAP_ITSAMXILMSLocalConfSvcUtil svcUtil = new SAP_ITSAMXILMSLocalConfSvcUtil();
		return svcUtil
				.RetreiveLocalPrefixesForSelectedFilter(filter, locale);
	}

	/**
	 * All three arrays and the locale go to the util in a single call, so it receives filters,
	 * extractors and prefixes together rather than one kind at a time.
	 */
	public SAP_ITSAMXILMSLocalOpStat Synchronize(SAP_ITSAMXILMSFilterArray filters,
			SAP_ITSAMXILMSExtrArray extractors,
			SAP_ITSAMXILMSPrefixArray prefixes, SAP_ITSAMXILMSLocale locale) {

		SAP_ITSAMXILMSLocalConfSvcUtil svcUtil = new SAP_ITSAMXILMSLocalConfSvcUtil();
		return svcUtil.Synchronize(filters,
				extractors, prefixes, locale);
	}

	/**
	 * ActionName is passed on as an uninterpreted string; this class does no checking of its value
	 * or of the Filters array.
	 */
	public SAP_ITSAMXILMSLocalOpStat ModifyLocalFilter(
			SAP_ITSAMXILMSFilter[] Filters, String ActionName,
			SAP_ITSAMXILMSLocale locale) {

		SAP_ITSAMXILMSLocalConfSvcUtil svcUtil = new SAP_ITSAMXILMSLocalConfSvcUtil();
		return svcUtil.ModifyLocalFilter(
				Filters, ActionName, locale);
	}

	
	/**
	 * Message ID and direction are forwarded as plain strings, with no parsing in this class.
	 */
	public SAP_ITSAMXILMSExtrTstResult TestExtractor(String MessageID,
			String MessageDirection, SAP_ITSAMXILMSLocale locale) {
		
		SAP_ITSAMXILMSLocalConfSvcUtil svcUtil = new SAP_ITSAMXILMSLocalConfSvcUtil();
		return svcUtil.TestExtractor(MessageID,
				MessageDirection, locale);
	}

	/**
	 * The date range goes straight to the util; no bounds are checked here.
	 */
	public SAP_ITSAMXILMSLocalOpStat StartIndexing(SAP_ITSAMXILMSDateRange DateRange,
			SAP_ITSAMXILMSLocale locale) {
		
		SAP_ITSAMXILMSLocalConfSvcUtil svcUtil = new SAP_ITSAMXILMSLocalConfSvcUtil();
		return svcUtil.StartIndexing(DateRange, locale);
	}

	
	/**
	 * Same delegation shape as ModifyLocalFilter, applied to extractors.
	 */
	public SAP_ITSAMXILMSLocalOpStat ModifyLocalExtractor(
			SAP_ITSAMXILMSExtractor[] Extractors, String ActionName,
			SAP_ITSAMXILMSLocale locale) {
		
		SAP_ITSAMXILMSLocalConfSvcUtil svcUtil = new SAP_ITSAMXILMSLocalConfSvcUtil();
		return svcUtil.ModifyLocalExtractor(Extractors, ActionName, locale);
	}

	
	/**
	 * Same delegation shape as ModifyLocalFilter, applied to prefixes.
	 */
	public SAP_ITSAMXILMSLocalOpStat ModifyLocalPrefix(
			SAP_ITSAMXILMSPrefix[] Prefices, String ActionName,
			SAP_ITSAMXILMSLocale locale) {
		
		SAP_ITSAMXILMSLocalConfSvcUtil svcUtil = new SAP_ITSAMXILMSLocalConfSvcUtil();
		return svcUtil.ModifyLocalPrefix(Prefices, ActionName, locale);
	}

	
	/**
	 * Maps to the util's setLMSConfigurationEnabled. IsLocLMSConfigEnabled reads the flag through
	 * a separate util instance, so wherever the flag is kept, it is not in this object.
	 */
	public SAP_ITSAMXILMSLocalOpStat SetLocalLMSConfigStats(boolean Status) {
		
		SAP_ITSAMXILMSLocalConfSvcUtil svcUtil = new SAP_ITSAMXILMSLocalConfSvcUtil();
		return svcUtil.setLMSConfigurationEnabled(Status);
	}

	
	public boolean IsLocLMSConfigEnabled() {
		
		SAP_ITSAMXILMSLocalConfSvcUtil svcUtil = new SAP_ITSAMXILMSLocalConfSvcUtil();
		return svcUtil.IsLocalLMSConfigurationEnabled();
	}

	
	public SAP_ITSAMXILMSLocalOpStat GetIndexingStatusForComponent(
			SAP_ITSAMXILMSComponent component) {
		
		SAP_ITSAMXILMSLocalConfSvcUtil svcUtil = new SAP_ITSAMXILMSLocalConfSvcUtil();
		return svcUtil.GetIndexingStatusForComponent(component);
	}

	/**
	 * Returns true unconditionally and has no side effects.
	 */
	public boolean DummyMethod() {
		return true;
	}

	/**
	 * FilterType and searchCriteria are handed to the util unchanged.
	 */
	public SAP_ITSAMXILMSFilterArray RetrieveFilters(SAP_ITSAMXILMSLocale locale,
			long FilterType, SAP_ITSAMXILMSFilter searchCriteria) {
		
		SAP_ITSAMXILMSLocalConfSvcUtil svcUtil = new SAP_ITSAMXILMSLocalConfSvcUtil();
		return svcUtil.RetrieveFilters(locale, FilterType, searchCriteria);
	}

	
	/**
	 * Empty lifecycle hook; calling it changes nothing, and getStarted still returns false
	 * afterwards.
	 */
	public void StartService() {
		
		
	}

	
	public void StopService() {
		
		
	}

	
	/**
	 * Returns null for any requested state and timeout; no state change is recorded.
	 */
	public ObjectName RequestStateChange(short RequestedState,
			Date TimeoutPeriod) {
		
		return null;
	}

}

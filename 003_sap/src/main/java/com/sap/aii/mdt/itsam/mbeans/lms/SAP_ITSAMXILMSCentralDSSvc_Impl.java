/*
 * Implements the central service by returning fixed or empty values for the descriptive attributes
 * and handing every filter, extractor, prefix and configuration operation to
 * SAP_ITSAMXILMSCentralDSUtil. Each delegating method builds a fresh utility object, forwards its
 * arguments and returns the utility's result unchanged. Because of that, this class keeps no state
 * between calls, and any storage or checking of the data happens in the utility. The three state
 * getters return the interface constants, and DummyMethod answers true without delegating.
 */
package com.sap.aii.mdt.itsam.mbeans.lms;

import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSComponent;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSExtrArray;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSExtractor;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilter;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilterArray;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSLocalOpStat;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSLocale;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSOpStatus;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSPrefix;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSPrefixArray;
import com.sap.aii.mdt.itsam.mbeans.lms.utils.SAP_ITSAMXILMSCentralDSUtil;

import java.util.Date;

import javax.management.ObjectName;

public class SAP_ITSAMXILMSCentralDSSvc_Impl implements SAP_ITSAMXILMSCentralDSSvc {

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

  /** Creates a new instance of SAP_ITSAMXILMSCentralDSSvc_Impl */
  public SAP_ITSAMXILMSCentralDSSvc_Impl() {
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
   * Returns the interface constant, so every instance reports the same enabled state whatever
   * calls came before.
   */
  public short getEnabledState() {
    return ENABLEDSTATE;
  }

  public String getOtherEnabledState() {
    return null;
  }

  /**
   * Also a constant, equal in value to ENABLEDSTATE, so the requested and enabled state always
   * match.
   */
  public short getRequestedState() {
    return REQUESTEDSTATE;
  }

  public short getEnabledDefault() {
    return ENABLEDDEFAULT;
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

  public SAP_ITSAMXILMSOpStatus UpdateExtractors(SAP_ITSAMXILMSExtractor[] Extractors, String Action, SAP_ITSAMXILMSLocale locale) {
    // A new utility is built on every call and dropped afterwards, so nothing held by this object
    // carries over between calls; the same pattern repeats in each delegating method below.
    SAP_ITSAMXILMSCentralDSUtil SvcUtil = new SAP_ITSAMXILMSCentralDSUtil();
    return (SvcUtil.UpdateExtractors(Extractors, Action, locale));
  }

  public SAP_ITSAMXILMSOpStatus updatePrefices(SAP_ITSAMXILMSPrefix[] Prefices, String Action, SAP_ITSAMXILMSLocale locale) {
    SAP_ITSAMXILMSCentralDSUtil SvcUtil = new SAP_ITSAMXILMSCentralDSUtil();
    return (SvcUtil.updatePrefices(Prefices, Action, locale));
  }

  public SAP_ITSAMXILMSPrefixArray RetreiveAllPreficesForFilter(SAP_ITSAMXILMSFilter Filter, SAP_ITSAMXILMSLocale locale) {
    SAP_ITSAMXILMSCentralDSUtil SvcUtil = new SAP_ITSAMXILMSCentralDSUtil();
    return (SvcUtil.RetreiveAllPreficesForFilter(Filter, locale));
  }

  public SAP_ITSAMXILMSFilterArray RetreiveAllFilters(SAP_ITSAMXILMSFilter SearchCriteria, SAP_ITSAMXILMSLocale locale) {
    SAP_ITSAMXILMSCentralDSUtil SvcUtil = new SAP_ITSAMXILMSCentralDSUtil();
    // Forwards the search criteria and locale with a fixed false as the middle argument, the only
    // place where this class adds a value of its own to a delegated call.
    return (SvcUtil.RetreiveAllFilters(SearchCriteria, false, locale));
  }

  public SAP_ITSAMXILMSExtrArray RetreiveAllExtractorsForFilter(SAP_ITSAMXILMSFilter Filter, SAP_ITSAMXILMSLocale locale) {
    SAP_ITSAMXILMSCentralDSUtil SvcUtil = new SAP_ITSAMXILMSCentralDSUtil();
    return (SvcUtil.RetreiveAllExtractorsForFilter(Filter, locale));
  }

  public SAP_ITSAMXILMSOpStatus UpdateFilters(SAP_ITSAMXILMSFilter[] Filters, String Action, SAP_ITSAMXILMSLocale locale) {
    SAP_ITSAMXILMSCentralDSUtil SvcUtil = new SAP_ITSAMXILMSCentralDSUtil();
    return (SvcUtil.UpdateFilters(Filters, Action, locale));
  }

  public SAP_ITSAMXILMSFilterArray RetreiveFiltersForComponent(SAP_ITSAMXILMSComponent Component, SAP_ITSAMXILMSLocale locale) {
    SAP_ITSAMXILMSCentralDSUtil SvcUtil = new SAP_ITSAMXILMSCentralDSUtil();
    return (SvcUtil.RetreiveFiltersForComponent(Component, locale));
  }

  public SAP_ITSAMXILMSOpStatus AssosiateFilterToComponent(SAP_ITSAMXILMSFilter[] Filter, SAP_ITSAMXILMSComponent Component) {
    SAP_ITSAMXILMSCentralDSUtil SvcUtil = new SAP_ITSAMXILMSCentralDSUtil();
    // No locale is forwarded here because the interface method takes none.
    return (SvcUtil.AssosiateFilterToComponent(Filter, Component));
  }

  public boolean DummyMethod() {
    // Answers true without creating the utility, so its result never depends on the utility's
    // behaviour.
    return (true);
  }

  public SAP_ITSAMXILMSLocalOpStat SetLocalLMSConfigStats(boolean Status) {
    SAP_ITSAMXILMSCentralDSUtil SvcUtil = new SAP_ITSAMXILMSCentralDSUtil();
    // The interface name and the utility method name differ; Status is forwarded to
    // setLMSConfigurationEnabled and the returned status object is passed back as is.
    return (SvcUtil.setLMSConfigurationEnabled(Status));
  }

  public boolean IsLocLMSConfigEnabled() {
    SAP_ITSAMXILMSCentralDSUtil SvcUtil = new SAP_ITSAMXILMSCentralDSUtil();
    // Reads the setting through a new utility, so a value written via SetLocalLMSConfigStats shows
    // up here only if the utility keeps it outside its own instance.
    return (SvcUtil.IsLocalLMSConfigurationEnabled());
  }

  public void StartService() {
  }

  public void StopService() {
  }

  public ObjectName RequestStateChange(short RequestedState, Date TimeoutPeriod) {
    return null;
  }

}

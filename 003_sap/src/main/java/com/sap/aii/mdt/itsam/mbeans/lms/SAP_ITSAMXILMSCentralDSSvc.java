/*
 * Declares the central service's contract: read-only descriptive attributes such as names, status
 * and dates, a few attributes that can also be set, three fixed state constants, and operations
 * that change or query filters, extractors and prefixes. Update operations take an array, an
 * Action string and a locale and answer with an operation status. Retrieval operations take one
 * filter or component and return one of the wrapper array types. Further operations link filters
 * to a component, switch local configuration on or off, and start, stop or request a state change
 * of the service.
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

import java.util.Date;

import javax.management.ObjectName;

public interface SAP_ITSAMXILMSCentralDSSvc {

  /**
   * Fixed value for the enabled state; the interface declares no setter for it, so an
   * implementation can only report it.
   */
  public static final short ENABLEDSTATE = 5;

  public static final short REQUESTEDSTATE = 5;

  /**
   * Fixed enabled default; unlike the two constants above it has a setter, setEnabledDefault,
   * declared below.
   */
  public static final short ENABLEDDEFAULT = 2;

  public String getSystemCreationClassName();

  public String getSystemName();

  public String getCreationClassName();

  public String getName();

  public String getPrimaryOwnerName();

  public void setPrimaryOwnerName(String PrimaryOwnerName);

  public String getPrimaryOwnerContact();

  public void setPrimaryOwnerContact(String PrimaryOwnerContact);

  public String getStartMode();

  public boolean getStarted();

  public short getEnabledState();

  public String getOtherEnabledState();

  public short getRequestedState();

  public short getEnabledDefault();

  public void setEnabledDefault(short enabledDefault);

  public Date getTimeOfLastStateChange();

  public Date getInstallDate();

  public String getStatus();

  public short[] getOperationalStatus();

  public String[] getStatusDescriptions();

  public String getCaption();

  public String getDescription();

  public String getElementName();

  /**
   * Action is a plain string, so its allowed values are set by the implementation, not by this
   * signature.
   */
  public SAP_ITSAMXILMSOpStatus UpdateExtractors(SAP_ITSAMXILMSExtractor[] Extractors, String Action, SAP_ITSAMXILMSLocale locale);

  public SAP_ITSAMXILMSOpStatus updatePrefices(SAP_ITSAMXILMSPrefix[] Prefices, String Action, SAP_ITSAMXILMSLocale locale);

  public SAP_ITSAMXILMSPrefixArray RetreiveAllPreficesForFilter(SAP_ITSAMXILMSFilter Filter, SAP_ITSAMXILMSLocale locale);

  /**
   * SearchCriteria is a single filter object used as the query rather than as a filter to store.
   */
  public SAP_ITSAMXILMSFilterArray RetreiveAllFilters(SAP_ITSAMXILMSFilter SearchCriteria, SAP_ITSAMXILMSLocale locale);

  public SAP_ITSAMXILMSExtrArray RetreiveAllExtractorsForFilter(SAP_ITSAMXILMSFilter Filter, SAP_ITSAMXILMSLocale locale);

  public SAP_ITSAMXILMSOpStatus UpdateFilters(SAP_ITSAMXILMSFilter[] Filters, String Action, SAP_ITSAMXILMSLocale locale);

  public SAP_ITSAMXILMSFilterArray RetreiveFiltersForComponent(SAP_ITSAMXILMSComponent Component, SAP_ITSAMXILMSLocale locale);

  /**
   * Unlike the other filter operations this one takes no locale.
   */
  public SAP_ITSAMXILMSOpStatus AssosiateFilterToComponent(SAP_ITSAMXILMSFilter[] Filter, SAP_ITSAMXILMSComponent Component);

  public boolean DummyMethod();

  /**
   * Pairs with IsLocLMSConfigEnabled below; it returns the local operation status type rather than
   * the central one.
   */
  public SAP_ITSAMXILMSLocalOpStat SetLocalLMSConfigStats(boolean Status);

  public boolean IsLocLMSConfigEnabled();

  public void StartService();

  public void StopService();

  public ObjectName RequestStateChange(short RequestedState, Date TimeoutPeriod);
}

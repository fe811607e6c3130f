/*
 * Declares the contract of the local configuration service: the same descriptive attributes and
 * state constants as the central service, plus operations on locally held filters, extractors and
 * prefixes. Local modify operations take an array, an Action string and a locale and answer with a
 * local operation status. Synchronize accepts a filter array, an extractor array and a prefix
 * array of the same wrapper types that the central service's retrieval methods return, so results
 * read on the central side can be passed straight in. Further operations test one extractor on raw
 * input, start indexing over a date range, report indexing status per component and toggle local
 * configuration.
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

import java.util.Date;

import javax.management.ObjectName;

public interface SAP_ITSAMXILMSLocalConfSvc {

  /**
   * Same values as the constants in the central service interface; nothing links the two sets, so
   * changing one does not change the other.
   */
  public static final short ENABLEDSTATE = 5;

  public static final short REQUESTEDSTATE = 5;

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

  public void setEnabledDefault(short EnabledDefault);

  public Date getTimeOfLastStateChange();

  public Date getInstallDate();

  public String getStatus();

  public short[] getOperationalStatus();

  public String[] getStatusDescriptions();

  public String getCaption();

  public String getDescription();

  public String getElementName();

  public SAP_ITSAMXILMSFilterArray RetreiveAllLocalFilters(SAP_ITSAMXILMSLocale locale);

  /**
   * A single boolean is given for the whole filter array, and no locale is taken.
   */
  public SAP_ITSAMXILMSLocalOpStat ChangeFilterStatus(SAP_ITSAMXILMSFilter[] Filter, boolean Status);

  public SAP_ITSAMXILMSExtrArray RetreiveLocExtrForFilter(SAP_ITSAMXILMSFilter Filter, SAP_ITSAMXILMSLocale locale);

  public SAP_ITSAMXILMSPrefixArray RetreiveLocPreForFilter(SAP_ITSAMXILMSFilter Filter, SAP_ITSAMXILMSLocale locale);

  public SAP_ITSAMXILMSLocalOpStat Synchronize(SAP_ITSAMXILMSFilterArray FilterArray, SAP_ITSAMXILMSExtrArray ExtractorArray, SAP_ITSAMXILMSPrefixArray PreficesArray, SAP_ITSAMXILMSLocale locale);

  public SAP_ITSAMXILMSLocalOpStat ModifyLocalFilter(SAP_ITSAMXILMSFilter[] Filter, String Action, SAP_ITSAMXILMSLocale locale);

  /**
   * The extractor is named by its identifier string rather than by an extractor object, and the
   * raw text to try it on is passed as a plain string.
   */
  public SAP_ITSAMXILMSExtrTstResult TestExtractor(String ExtractorId, String Raw, SAP_ITSAMXILMSLocale locale);

  /**
   * The range comes as one SAP_ITSAMXILMSDateRange object rather than as two dates.
   */
  public SAP_ITSAMXILMSLocalOpStat StartIndexing(SAP_ITSAMXILMSDateRange DtRange, SAP_ITSAMXILMSLocale locale);

  public SAP_ITSAMXILMSLocalOpStat ModifyLocalExtractor(SAP_ITSAMXILMSExtractor[] Extractor, String Action, SAP_ITSAMXILMSLocale locale);

  public SAP_ITSAMXILMSLocalOpStat ModifyLocalPrefix(SAP_ITSAMXILMSPrefix[] Prefix, String Action, SAP_ITSAMXILMSLocale locale);

  public SAP_ITSAMXILMSLocalOpStat SetLocalLMSConfigStats(boolean Status);

  public boolean IsLocLMSConfigEnabled();

  public SAP_ITSAMXILMSLocalOpStat GetIndexingStatusForComponent(SAP_ITSAMXILMSComponent Component);

  public boolean DummyMethod();

  /**
   * Unlike RetreiveAllLocalFilters this also takes a record count as a long and search criteria,
   * with the locale placed first.
   */
  public SAP_ITSAMXILMSFilterArray RetrieveFilters(SAP_ITSAMXILMSLocale locale, long nbrOfRecords, SAP_ITSAMXILMSFilter SearchCriteria);

  public void StartService();

  public void StopService();

  public ObjectName RequestStateChange(short RequestedState, Date TimeoutPeriod);

}

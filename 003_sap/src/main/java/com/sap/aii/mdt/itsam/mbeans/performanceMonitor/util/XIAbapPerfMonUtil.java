/*
 * Fetches message performance statistics from an ABAP backend over a JCo connection and reshapes
 * them into the monitoring composite types. Each public retrieval method follows the same path. It
 * resolves a business system (the Integration Server when no name is given), opens a JCo client
 * and wraps it in the AbapPerformanceData_PortType proxy. It then finds the performance components
 * matching the name, calls the remote level 1/2 or level 3 aggregation functions, merges the rows
 * into maps, disconnects in a finally block and reports the outcome in an SAP_ITSAMXIOpStatus.
 * Scenario keys built by createScenarioKey are handed out as entity hash codes and parsed back by
 * parseScenarioKey, so both must keep the same layout.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIAggrEntity;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIAggregation;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIF4Values;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXILMSLocale;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIMinMaxAttr;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIOpStatus;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIPerfAggrEntity;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIPerfAggregation;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIPerfData;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIPerfDataType;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIPerfOvData;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIPerfOvType;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXISrchCriteria;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXISupportedIntervals;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXITimeToAggrIntr;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.AbapPerformanceData_PortType;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.CompdirectionType;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Get_Components_Fault_Exception;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Get_Components_Input;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Get_Components_Output;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level12_Aggdata_Opt_Fault_Exception;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level12_Aggdata_Opt_Input;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level12_Aggdata_Opt_Output;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level3_Aggdata_Fault_Exception;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level3_Aggdata_Input;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level3_Aggdata_Output;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfaddressType;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl12DataoptType;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxmspfaggl3DataType;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcompType;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspfcomponentType;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.SxmspftslType;
import com.sap.aii.mdt.server.compmoni.ComponentMonitoringUtils;
import com.sap.aii.proxy.framework.core.ApplicationFaultException;
import com.sap.aii.proxy.framework.core.SystemFaultException;
import com.sap.aii.rwb.core.BusinessSystem;
import com.sap.aii.rwb.core.XIDomain;
import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.rwb.util.CommunicationPartnerKey;
import com.sap.aii.rwb.util.ComponentKey;
import com.sap.aii.security.lib.util.Hex;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.aii.utilxi.sld.XIAdapterFramework;
import com.sap.mw.jco.JCO;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.stream.XMLStreamException;

/**
 * Holds no instance state: every public call resolves its own business system, opens and closes
 * its own JCo client and builds fresh result maps, so calls do not depend on each other's order.
 */
public class XIAbapPerfMonUtil
{
   public final static String VERSION_ID = "$Id: //tc/xpi.rwb/NW750EXT_24_REL/src/_mdt_application_itsam_lib_module/libm/api/com/sap/aii/mdt/itsam/mbeans/performanceMonitor/util/XIAbapPerfMonUtil.java#1 $";
   /**
    * The trace is keyed by the version identifier above and is shared by all static and instance
    * methods of the class.
    */
   private final static Trace TRACE = new Trace(VERSION_ID);

   /**
    * Joins party agency, party type and party name inside one scenario-key segment;
    * parseAndSetParty looks it up with indexOf, so here it is a literal two-character string and
    * not a regular expression.
    */
   private static final String PA_SEPARATOR = "#+";

   /**
    * Separates the ten segments of a scenario key; because "|" is a regular-expression
    * metacharacter, parseScenarioKey wraps it in a character class before splitting.
    */
   private static final String LINE_SEPARATOR = "|";

   /**
    * The enum specifies the source for performance data requests.
    */
   static enum Source
   {
      /**
       * Each request built in this class sends Source.LOC through toString, which yields the
       * constant's name as the source value.
       */
      LOC, PMI
   }

   /**
    * The enum specifies the two possible processing modes of mesages.
    * <ul>
    * <li>A - Asynchronous</li>
    * <li>S - Synchronous</li>
    * </ul>
    */
   static enum ProcessingMode
   {
      /**
       * The constant names travel as the procmode string in requests and are read back with
       * valueOf from backend rows and from scenario keys, so renaming a constant changes what is
       * sent and what can be parsed.
       */
      A, S
   }

   /**
    * This method retrieves the supported time ranges and the the appropriate
    * set of intervals.
    * 
    * @param locale The time zone of the user
    * @return SAP_ITSAMXISupportedIntervals.
    */
   public SAP_ITSAMXISupportedIntervals RetrieveSupportedIntervals(SAP_ITSAMXILMSLocale locale)
   {
      // SIGNATURE is the current method's name, used for every entering, exiting and message trace
      // call in this method.
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE);

      SAP_ITSAMXISupportedIntervals suppIntr = new SAP_ITSAMXISupportedIntervals();

      //get available time interval values
      AbapTimeRangeItem[] allTimeRangeItems = AbapTimeRangeItem.getAllSupportedTimeRanges();
      // The array keeps the full length of all time ranges, so the slot of a skipped item stays
      // null and every other item keeps its original index.
      SAP_ITSAMXITimeToAggrIntr[] intervalsArray = new SAP_ITSAMXITimeToAggrIntr[allTimeRangeItems.length];
      for (int i = 0; i < allTimeRangeItems.length; i++)
      {
         AbapTimeRangeItem abapTimeRangeItem = allTimeRangeItems[i];
         // The free selection range is matched by name and gets no entry, since it is skipped
         // before any interval names are read.
         if (AbapTimeRangeItem.FREE_SELECTION.getName().equals(abapTimeRangeItem.getName()))
         {
            continue;
         }

         // The intervals allowed for this time range are turned into their names, so the result
         // pairs one time range name with a list of interval names.
         String[] intervalNames = AbapPerfMonIntervals.toStringArray(abapTimeRangeItem.getIntervals());

         intervalsArray[i] = new SAP_ITSAMXITimeToAggrIntr();
         intervalsArray[i].setTimeInterval(abapTimeRangeItem.getName());
         intervalsArray[i].setAggrIntervals(intervalNames);
      }
      suppIntr.setIntervals(intervalsArray);

      //return
      TRACE.exiting(SIGNATURE);
      return suppIntr;
   }

   /**
    * This method is used to execute locally
    */
   public static void getData()
   {
      // Runs the three retrieval steps in order against the Integration Server: overview for today
      // at one-hour intervals, aggregation entities of one interval, then module data of one
      // scenario.
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE);

      SAP_ITSAMXISrchCriteria searchCriteria = null;
      SAP_ITSAMXILMSLocale locale = new SAP_ITSAMXILMSLocale();
      {
         locale.setLanguage("en");
         locale.setCountry("US");
         // The locale variant carries a time zone ID; every retrieval method reads it back with
         // TimeZone.getTimeZone, so here the JVM default zone is used.
         locale.setVariant(TimeZone.getDefault().getID());
      }

      XIAbapPerfMonUtil xiAbapPerfMonUtil = new XIAbapPerfMonUtil();

      //get available intervals
      xiAbapPerfMonUtil.RetrieveSupportedIntervals(locale);

      //get the overview data for today
      searchCriteria = new SAP_ITSAMXISrchCriteria();
      searchCriteria.setAggregationInterval(AbapPerfMonIntervals._1_HOUR.toString());
      searchCriteria.setTimeInterval(AbapTimeRangeItem.TODAY.toString());
      // Passing null as component name makes createBusinessSystem return the Integration Server;
      // the two numeric arguments are zero.
      SAP_ITSAMXIPerfOvData data = xiAbapPerfMonUtil.RetreivePerfOverviewData(searchCriteria, 0, 0, locale, null);

      if (data.getPerformanceOverview() != null && data.getPerformanceOverview().length > 0)
      {
         // Drills into the first overview entry; since entries come from the values of a HashMap,
         // which interval is first is not tied to time order.
         SAP_ITSAMXIAggregation aggregation = xiAbapPerfMonUtil.RetreiveAggrEntitiesForAggrInterval(data
            .getPerformanceOverview()[0], locale, searchCriteria, null);
         {
            String scenarioKey = aggregation.getAggregationEntityArray()[0].getScenarioIdentifier();

            //module performance of the first scenario
            xiAbapPerfMonUtil.RetrivePerformanceModuleData(scenarioKey, data.getPerformanceOverview()[0], locale, null);
         }
         TRACE.debugT(SIGNATURE, "Performance data retrieved.");
      }
      TRACE.exiting(SIGNATURE);
   }

   /**
    * This method creates a business system for a XI/PI host.
    * @param businessSystemName string parameter for the business system.
    * @return BusinessSystem.
    */
   private static BusinessSystem createBusinessSystem(String businessSystemName)
   {
      // Resolves the named system through this adapter framework's SLD domain. Each failure (no
      // framework, no domain, unknown name, any exception) is traced and turned into null, which
      // callers treat as having no JCo client.
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE);

      // A null name selects the Integration Server, which is how every public method behaves when
      // no component name is given.
      if (businessSystemName == null)
      {
         TRACE.debugT(SIGNATURE, "The businessSystemName is null. Returning the Integration Server.");
         return createIntegrationServer();
      }

      BusinessSystem bs = null;
      try
      {
         XIAdapterFramework af = ComponentMonitoringUtils.createThisAF();
         if (af == null)
         {
            TRACE.errorT(SIGNATURE, "Unable to create Adapter Framework instance.");
            return null;
         }
         // The domain is found through the SLD instance name of the adapter framework's domain, so
         // the lookup is bound to the landscape this framework belongs to.
         String domainName = af.getDomain().getSldInstanceName();

         XIDomain rwbDomain = ComponentMonitoringUtils.getRWBDomain(domainName);

         if (rwbDomain == null)
         {
            TRACE.errorT(SIGNATURE, "Unable to create Domain instance.");
            return null;
         }

         bs = rwbDomain.getBusinessSystem(businessSystemName);

         if (bs != null)
         {
            return bs;
         }
         else
         {
            TRACE.errorT(SIGNATURE, "Unable to get Business System " + businessSystemName + " from Domain.");
            return null;
         }
      }
      catch (Exception e)
      {
         // The exception is swallowed here and control falls through to the final return null; the
         // finally block still traces the exit on every path, including the early returns.
         TRACE.errorT(SIGNATURE, "Failed to create Business System", e);
      }
      finally
      {
         TRACE.exiting(SIGNATURE);
      }
      return null;
   }

   private static BusinessSystem createIntegrationServer()
   {
      // Same lookup chain as createBusinessSystem (adapter framework, SLD domain name, monitoring
      // domain), but it asks the domain for its Integration Server instead of a named system, and
      // it returns null on any failure.
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE);

      BusinessSystem isBS = null;
      try
      {
         XIAdapterFramework af = ComponentMonitoringUtils.createThisAF();
         if (af == null)
         {
            TRACE.errorT(SIGNATURE, "Unable to create Adapter Framework instance.");
            return null;
         }
         String domainName = af.getDomain().getSldInstanceName();

         XIDomain rwbDomain = ComponentMonitoringUtils.getRWBDomain(domainName);

         if (rwbDomain == null)
         {
            TRACE.errorT(SIGNATURE, "Unable to create Domain instance.");
            return null;
         }

         isBS = rwbDomain.getIntegrationServer();

         if (isBS != null)
         {
            return isBS;
         }
         else
         {
            TRACE.errorT(SIGNATURE, "Unable to get Business System for Integration Server from Domain.");
            return null;
         }
      }
      catch (Exception e)
      {
         TRACE.errorT(SIGNATURE, "Failed to create Business System", e);
      }
      finally
      {
         TRACE.exiting(SIGNATURE);
      }

      return null;
   }

   /**
    * Error handling is split on purpose: an OperationFailedException is rethrown so the caller's
    * catch can put its localized message into the status, while any other exception is traced and
    * becomes null, which callers report as "No JCO client".
    */
   private static JCO.Client createJcoClient(BusinessSystem abapSystem, Locale locale) throws OperationFailedException
   {
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE);

      JCO.Client jcoClient = null;

      try
      {
         //create a client to establish the Jco connection to the ABAP backend system
         jcoClient = abapSystem.getJCOClient(locale.getLanguage());

         TRACE.debugT(SIGNATURE, "Trying to establish Jco connection...");
         // The client is connected here and handed to the caller still open; each public method
         // disconnects it in its own finally block.
         jcoClient.connect();
         TRACE.debugT(SIGNATURE, "Jco client connected.");
      }
      catch (OperationFailedException ofe)
      {
         TRACE.errorT(SIGNATURE, "Failed to create Jco connection!", ofe);
         throw ofe;
      }
      catch (Exception e)
      {
         TRACE.errorT(SIGNATURE, "Failed to create Jco connection!", e);
         return null;
      }
      finally
      {
         TRACE.exiting(SIGNATURE);
      }

      return jcoClient;
   }

   /**
    * This method retrieves performance data components for the selected PI
    * system.
    * 
    * @param componentName name of the selected PI system
    * @param jcoProxyPort stub for JCO access
    * @return the performance data components sxmspfcomponentType.
    */
   private SxmspfcomponentType[] retrieveSxmspfcomponentType(String componentName,
      AbapPerformanceData_PortType jcoProxyPort) throws Exception
   {

      // Asks the backend for every component that has performance data and keeps those whose name
      // equals componentName ignoring case; several may match, and callers either loop over all of
      // them or pick one by direction.
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE);

      Sxms_Pf_Get_Components_Input componentsIn = new Sxms_Pf_Get_Components_Input();
      // The request asks for the local source, the same value every other request in this class
      // sends.
      componentsIn.setSource(Source.LOC.toString());

      SxmspfcomponentType[] pfComponents = null;
      try
      {
         Sxms_Pf_Get_Components_Output componentsOut = jcoProxyPort.sxms_Pf_Get_Components(componentsIn);

         if (componentsOut != null)
         {
            pfComponents = componentsOut.getComponenttab();
         }
         else
         {
            TRACE.errorT(SIGNATURE, "Got no response for request about performance data components");
         }
      }
      catch (Sxms_Pf_Get_Components_Fault_Exception sxmse)
      {
         // The backend fault text is traced and the fault is rethrown, so it reaches the caller's
         // generic exception handler and ends up in the status via toString.
         String text = sxmse.getSxms_Pf_Get_Components_Fault().getText();
         TRACE.errorT(SIGNATURE, "Exception while retrieving performance data components. Details: " + text, sxmse);
         throw sxmse;
      }
      catch (Exception e)
      {
         TRACE.errorT(SIGNATURE, "Exception while retrieving performance data components. Details: " + e.toString(), e);
         throw e;
      }

      // A null table from the backend and an empty one both lead to an empty list here.
      ArrayList<SxmspfcomponentType> isComponent = new ArrayList<SxmspfcomponentType>();
      if (pfComponents != null)
      {
         TRACE.debugT(SIGNATURE, "Got " + pfComponents.length + " components with performance data.");
         for (int i = 0; i < pfComponents.length; i++)
         {
            // The match ignores case, so a component named "ABC" is found for the name "abc".
            if (pfComponents[i].getCompname().equalsIgnoreCase(componentName))
            {
               isComponent.add(pfComponents[i]);
               TRACE.debugT(SIGNATURE, "Component " + componentName + " was found.");
            }
         }
      }

      TRACE.exiting(SIGNATURE);
      // No match yields null rather than an empty array; callers check both null and length before
      // using the result.
      return isComponent.isEmpty() ? null : isComponent.toArray(new SxmspfcomponentType[isComponent.size()]);
   }

   /**
    * This method retrieves level 12 data for the selected PI system.
    * 
    * @param searchCriteria search crietria in input.
    * @param jcoProxyPort stub for JCO access.
    * @param component selected component.
    * @return the value of the data from the: <b>intervaltab</b> Pf: Aggregated
    *         data for levels 1 and 2.
    */
   private Sxms_Pf_Level12_Aggdata_Opt_Output retrieveLevel12AggData(SAP_ITSAMXISrchCriteria searchCriteria,
      AbapPerformanceData_PortType jcoProxyPort, SxmspfcomponentType component, TimeZone userTimeZone)
      throws Sxms_Pf_Level12_Aggdata_Opt_Fault_Exception, SystemFaultException, ApplicationFaultException
   {
      // Builds the level 1/2 request from the search criteria, calls the backend, then filters the
      // returned interval rows by interface name and namespace on the client side, because the
      // request itself carries no interface filter.
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE, new Object[] {searchCriteria, component != null ? component.getCompname() : "<null>",
         userTimeZone != null ? userTimeZone.getID() : "<null>"});

      Sxms_Pf_Level12_Aggdata_Opt_Input level12AggdataInput = new Sxms_Pf_Level12_Aggdata_Opt_Input();
      {
         //Sender and receiver are only set if given in the search criteria
         if (searchCriteria.getSenderParty() != null || searchCriteria.getSenderService() != null)
         {
            // The search key carries only party and service; the other key parts are left null.
            CommunicationPartnerKey senderSearchKey = new CommunicationPartnerKey(searchCriteria.getSenderParty(),
               null, null, searchCriteria.getSenderService(), null, null);
            level12AggdataInput.setSender(CreateAggregatorObjects.createSxi_FromortoTypFromKey(senderSearchKey));
         }

         if (searchCriteria.getReceiverParty() != null || searchCriteria.getReceiverService() != null)
         {
            CommunicationPartnerKey receiverSearchKey = new CommunicationPartnerKey(searchCriteria
               .getReceiverParty(), null, null, searchCriteria.getReceiverService(), null, null);
            level12AggdataInput.setReceiver(CreateAggregatorObjects.createSxi_FromortoTypFromKey(receiverSearchKey));
         }

         // After normalization the processing mode is "A", "S" or null, so only those values ever
         // reach the backend.
         level12AggdataInput.setProcmode(searchCriteria.getQualityOfService());

         //Timeframe for selection.
         AbapTimeRangeItem timeRange = getTimeRangeItem(searchCriteria.getTimeInterval(), AbapTimeRangeItem.TODAY);
         // Names that match no constant fall back to TODAY and one hour; for example an
         // aggregation interval of "2h" that is not a constant name yields the one-hour interval.
         AbapPerfMonIntervals interval = getInterval(searchCriteria.getAggregationInterval(),
            AbapPerfMonIntervals._1_HOUR);

         //local (LOC) source
         level12AggdataInput.setSource(Source.LOC.toString());
         level12AggdataInput.setComponent(convertComponentType(component));
         level12AggdataInput.setInterval_Length(interval.getIntervalAsR3TS());
         // The backend is asked for at most 10000 result rows per call.
         level12AggdataInput.setRwb_Result_Set_Max(10000); // at most 10 000 entries

         // the begin date is calculated based on the interval after the end date is defined explicitly or default one
         Date endDate = searchCriteria.getToDate() != null ? searchCriteria.getToDate() : timeRange
            .getEndDate(userTimeZone);
         // Explicit dates win over the named range: retreiveDetailedPerformanceData sets both
         // dates to the bounds of one overview interval, so that call queries exactly that
         // interval. Without dates the end comes from the range in the user's zone and the begin
         // is derived from that end.
         Date beginDate = searchCriteria.getFromDate() != null ? searchCriteria.getFromDate() : timeRange.getBeginDate(endDate, userTimeZone);
         // Both bounds are converted with the user's time zone, the same transformer type that
         // later turns each row's interval begin and end back into Dates.
         DateTransformer dateTransformer = new DateTransformer(userTimeZone);
         level12AggdataInput.setTimerange_Begin(dateTransformer.DateToR3TimestampAsBigDecimal(beginDate));
         level12AggdataInput.setTimerange_End(dateTransformer.DateToR3TimestampAsBigDecimal(endDate));

         // The aggregation flag is sent as the string "1", not as a boolean.
         level12AggdataInput.setAgg_From_Raw("1"); // aggregation flag
      }

      //sxms_Pf_Level12_Aggdata_Opt output
      Sxms_Pf_Level12_Aggdata_Opt_Output level12AggdataOutput = jcoProxyPort
         .sxms_Pf_Level12_Aggdata_Opt(level12AggdataInput);

      // Filter for Interface and Interface namespace
      if (searchCriteria.getInterface() != null || searchCriteria.getInterfaceNamespace() != null)
      {
         // Rows refer to sender and receiver by binary address IDs; the lookup maps are keyed by
         // the hex encoding of those IDs, so the row IDs are hex-encoded the same way before
         // lookup.
         HashMap<String, CommunicationPartnerKey> senderMap = createPartnerHash(level12AggdataOutput.getT_Sender());
         HashMap<String, CommunicationPartnerKey> receiverMap = createPartnerHash(level12AggdataOutput.getT_Receiver());
         // Rows that fail the filter are removed through the iterator of the interval table's list
         // form.
         Iterator iter = level12AggdataOutput.get_as_listIntervaltab().iterator();
         while (iter.hasNext())
         {
            Sxmspfaggl12DataoptType currentEntry = (Sxmspfaggl12DataoptType) iter.next();
            CommunicationPartnerKey sender = senderMap.get(Hex.encode(currentEntry.getSender()));
            CommunicationPartnerKey receiver = receiverMap.get(Hex.encode(currentEntry.getReceiver()));

            // A null criterion counts as a match, so with only a namespace given, the interface
            // name is not compared at all.
            boolean senderOk = searchCriteria.getInterface() == null ? true : searchCriteria.getInterface().equals(sender.getInterfaceName());
            senderOk &= searchCriteria.getInterfaceNamespace() == null ? true : searchCriteria.getInterfaceNamespace().equals(sender.getInterfaceNamespace());
            boolean receiverOk = searchCriteria.getInterface() == null ? true : searchCriteria.getInterface().equals(receiver.getInterfaceName());
            receiverOk &= searchCriteria.getInterfaceNamespace() == null ? true : searchCriteria.getInterfaceNamespace().equals(receiver.getInterfaceNamespace());

            // A row is kept if either sender or receiver matches every given criterion; for
            // example with interface "X", a row whose receiver uses X but whose sender does not is
            // kept.
            if (!senderOk && !receiverOk)
            {
               iter.remove();
            }
         }
      }

      //return
      TRACE.exiting(SIGNATURE);
      return level12AggdataOutput;
   }

   /**
    * This method retrieves level 3 data for selected PI system.
    * 
    * @param sender sender of the data
    * @param receiver receiver of the data
    * @param interval aggregation interval
    * @param intervalBeginTime begin of the data
    * @param intervalEndTime end of the data
    * @param processingMode <b>A</b> = Asynchorous or <b>S</b> = Synchronous
    * @param jcoProxyPort stub for JCO access.
    * @param component selected component.
    * @return the value of the data from the: <b>intervaltab</b> Pf: Aggregated
    *         data for level 3.
    */
   private Sxms_Pf_Level3_Aggdata_Output retrieveLevel3AggData(CommunicationPartnerKey sender,
      CommunicationPartnerKey receiver, AbapPerfMonIntervals interval, Date intervalBeginTime, Date intervalEndTime,
      ProcessingMode processingMode, AbapPerformanceData_PortType jcoProxyPort, SxmspfcomponentType component,
      TimeZone userTimeZone)
      throws Sxms_Pf_Level3_Aggdata_Fault_Exception, SystemFaultException, ApplicationFaultException
   {
      // Requests level 3 data for one scenario and one interval: sender, receiver and processing
      // mode pin the scenario, and the begin and end times are the bounds of one level 1/2 row or
      // overview entry.
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE, new Object[] {sender, receiver, interval, intervalBeginTime, intervalEndTime,
         processingMode, component != null ? component.getCompname() : "<null>", userTimeZone,
         userTimeZone != null ? userTimeZone.getID() : "<null>"});

      // The user's time zone converts the interval bounds into backend timestamps, matching how
      // they were read from the level 1/2 rows.
      DateTransformer dateTransformer = new DateTransformer(userTimeZone);

      Sxms_Pf_Level3_Aggdata_Input level3AggdataInput = new Sxms_Pf_Level3_Aggdata_Input();
      {
         level3AggdataInput.setSource(Source.LOC.toString());
         level3AggdataInput.setComponent(convertComponentType(component));
         level3AggdataInput.setInterval_Length(interval.getIntervalAsR3TS());
         level3AggdataInput.setTimerange_Begin(dateTransformer.DateToR3TimestampAsBigDecimal(intervalBeginTime));
         level3AggdataInput.setTimerange_End(dateTransformer.DateToR3TimestampAsBigDecimal(intervalEndTime));
         level3AggdataInput.setRwb_Result_Set_Max(10000); // at most 10 000 entries
         level3AggdataInput.setProcmode(processingMode.toString());

         // Unlike the level 1/2 request, sender and receiver are always set here, built with the
         // WithEmptyFlag helper instead of the plain one.
         level3AggdataInput.setSender(CreateAggregatorObjects.createSxi_FromortoTypFromKeyWithEmptyFlag(sender));
         level3AggdataInput.setReceiver(CreateAggregatorObjects.createSxi_FromortoTypFromKeyWithEmptyFlag(receiver));
      }

      //sxms_Pf_Level3_Aggdata output
      Sxms_Pf_Level3_Aggdata_Output level3AggdataOutput = jcoProxyPort.sxms_Pf_Level3_Aggdata(level3AggdataInput);

      // The guard keeps Arrays.toString from building a possibly large string when debug tracing
      // is off.
      if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
      {
         TRACE.debugT(SIGNATURE, "Call to Sxms_Pf_Level3_Aggdata returned results: "
            + (level3AggdataOutput.getIntervaltab() != null
               ? Arrays.toString(level3AggdataOutput.getIntervaltab()) : "<null>"));
      }

      //return
      TRACE.exiting(SIGNATURE);
      return level3AggdataOutput;
   }

   /**
    * Searches the TimeRange object that name corresponds to the specified
    * timeRangeItemName.
    * <p>
    * If no corresponding TimeRange object could be found,
    * defaultTimeRangeItem is returned instead.
    * 
    * @param timeRangeItemName the name of the TimeRange that should be
    *           retrieved.
    * @param defaultTimeRangeItem the return value, if no corresponding
    *           TimeRange object could be found.
    * @return the time range matching the name or the default value if none
    *         could be found.
    */
   private static AbapTimeRangeItem getTimeRangeItem(String timeRangeItemName,
      AbapTimeRangeItem defaultTimeRangeItem)
   {
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE, new Object[] {timeRangeItemName, defaultTimeRangeItem});
      AbapTimeRangeItem timeRange;
      try
      {
         // Enum.valueOf matches the exact, case-sensitive constant name; an unknown name throws
         // IllegalArgumentException and falls back to the default, while a null name throws
         // NullPointerException, which this catch does not handle.
         timeRange = AbapTimeRangeItem.valueOf(timeRangeItemName);
      }
      catch (IllegalArgumentException iae)
      {
         // there is no time range with the given name
         TRACE.infoT(SIGNATURE, "Invalid time range in input.");
         timeRange = defaultTimeRangeItem;
      }

      TRACE.exiting(SIGNATURE);
      return timeRange;
   }

   /**
    * Searches the interval object that name corresponds to the specified
    * intervalName. If no corresponding interval object could be found,
    * defaultInterval is returned instead.
    * 
    * @param intervalName the name of the interval that should be retrieved.
    * @param defaultInterval the return value, if no corresponding interval
    *           object could be found.
    * @return the interval matching the name or the default value if none could
    *         be found.
    */
   private static AbapPerfMonIntervals getInterval(String intervalName, AbapPerfMonIntervals defaultInterval)
   {
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE, new Object[] {intervalName, defaultInterval});
      AbapPerfMonIntervals interval;
      try
      {
         // Same lookup rule as getTimeRangeItem: exact constant name, default on
         // IllegalArgumentException, and a null name raises NullPointerException past this catch.
         interval = AbapPerfMonIntervals.valueOf(intervalName);
      }
      catch (IllegalArgumentException iae)
      {
         // there is no interval with the given name
         TRACE.infoT(SIGNATURE, "Invalid aggregation interval in input.");
         interval = defaultInterval;
      }

      TRACE.exiting(SIGNATURE);
      return interval;
   }

   /**
    * This method normalizes search criteria.<br>
    * The normalization trims the search string values and empty values are
    * transmitted as null to the runtime.
    * 
    * @param searchCriteria to be normalized.
    * @return the normalized search criteria.
    */
   private static SAP_ITSAMXISrchCriteria normalizeSearchCriteria(SAP_ITSAMXISrchCriteria searchCriteria)
   {
      // All changes below are applied to the object returned by clone, and that object is what the
      // method returns.
      SAP_ITSAMXISrchCriteria result = searchCriteria.clone();

      //normalize searchCriteria
      String senderService = StringUtil.asString(searchCriteria.getSenderService()).trim();
      String senderParty = StringUtil.asString(searchCriteria.getSenderParty()).trim();
      String receiverService = StringUtil.asString(searchCriteria.getReceiverService()).trim();
      String receiverParty = StringUtil.asString(searchCriteria.getReceiverParty()).trim();
      String interfaceName = StringUtil.asString(searchCriteria.getInterface()).trim();
      String interfaceNamespace = StringUtil.asString(searchCriteria.getInterfaceNamespace()).trim();
      String qos = StringUtil.asString(searchCriteria.getQualityOfService()).trim();

      // A value that is empty after trimming becomes null, so an input of "   " is treated as no
      // filter by the request builders, which only set partners when a value is non-null.
      result.setSenderService(senderService.length() > 0 ? senderService : null);
      result.setSenderParty(senderParty.length() > 0 ? senderParty : null);
      result.setReceiverService(receiverService.length() > 0 ? receiverService : null);
      result.setReceiverParty(receiverParty.length() > 0 ? receiverParty : null);
      result.setInterface(interfaceName.length() > 0 ? interfaceName : null);
      result.setInterfaceNamespace(interfaceNamespace.length() > 0 ? interfaceNamespace : null);
      // Quality of service is mapped to a processing mode: "BE" (any case) becomes S, "EO" or
      // "EOIO" (any case) becomes A, and an exact "A" or "S" is kept. Anything else, such as "a"
      // or an empty value, becomes null, so no mode filter is sent. Example: " eoio " is trimmed
      // to "eoio" and becomes A.
      if (qos != null && qos.equalsIgnoreCase("BE"))
      {
         result.setQualityOfService(ProcessingMode.S.toString());
      }
      else if (qos != null && (qos.equalsIgnoreCase("EO") || qos.equalsIgnoreCase("EOIO")))
      {
         result.setQualityOfService(ProcessingMode.A.toString());
      }
      else if (ProcessingMode.A.toString().equals(qos) || ProcessingMode.S.toString().equals(qos))
      {
         result.setQualityOfService(qos);
      }
      else
      {
         result.setQualityOfService(null);
      }

      return result;
   }

   /**
    * This method retrieves the performance overview data of the selected PI
    * system for the time frame and aggregation interval given in the search
    * criteria.
    * 
    * @param searchCriteria the time frame, aggregation interval and filtering
    *           criteria.
    * @param maxHits not used
    * @param startLocation not used
    * @param locale the time zone of the user
    * @param piComponentName name of the PI system
    * @return the performance data overview.
    */
   public SAP_ITSAMXIPerfOvData RetreivePerfOverviewData(SAP_ITSAMXISrchCriteria searchCriteria, long maxHits,
      long startLocation, SAP_ITSAMXILMSLocale locale, String piComponentName)
   {
      // Queries level 1/2 data for every matching component and merges all rows that start at the
      // same instant into one overview entry, summing message counts, sizes and processing times
      // and recomputing the average time from the sums.
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE, new Object[] {searchCriteria, maxHits, startLocation, locale, piComponentName});

      // declare JCO related objects
      JCO.Client jcoClient = null;

      //declare data related objects
      SAP_ITSAMXIOpStatus statusObj = new SAP_ITSAMXIOpStatus();
      // The status starts as success and is overwritten by each branch below; with several
      // components, the outcome of the last component processed is the one returned.
      statusObj.setErrorInfo("Starting to retreive the overview data");
      statusObj.setStatus(true);

      // The locale variant is read as a time zone ID; TimeZone.getTimeZone returns GMT for an ID
      // it does not know.
      TimeZone userTimeZone = TimeZone.getTimeZone(locale.getVariant());
      Locale userLocale = XIPerfMonHelperMethods.getUserLocale(locale);

      // The parameter is replaced by the normalized copy, so all later reads see trimmed values,
      // nulls for blanks and a mode of A, S or null.
      searchCriteria = normalizeSearchCriteria(searchCriteria);

      // mergedPerfOvDataMap maps the interval begin time (in millis since 1.1.1970) to its overview entry
      HashMap<Long, SAP_ITSAMXIPerfOvType> mergedPerfOvDataMap = new HashMap<Long, SAP_ITSAMXIPerfOvType>();
      // as we do average we must keep a list with sums, 
      // if we merge aggregation intervals because of different scenarios
      HashMap<Long, Double> totalTimemap = new HashMap<Long, Double>();

      try
      {
         //try to create business system to get a jco client for ABAP backend system
         BusinessSystem bs = createBusinessSystem(piComponentName);
         // When no business system is found, jcoClient stays null and the else branch reports that
         // no JCo client was created.
         if (bs != null)
         {
            jcoClient = createJcoClient(bs, userLocale);
         }

         if (jcoClient != null)
         {
            //create the AbapPerformanceData_PortType
            AbapPerformanceData_PortType jcoProxyPort = new AbapPerformanceData_PortType();
            // The proxy sends all its calls through this client, so the client must be connected
            // before any backend function is called.
            jcoProxyPort.messageSpecifier.setJcoClient(jcoClient);

            //get the performance data components for the selected PI system
            if (piComponentName == null)
            {
               // With no name given, the component name is taken from the Integration Server's
               // business system key property "name", so components are then matched against that
               // system.
               piComponentName = bs.getName().getKeyProperty("name");
            }

            TRACE.debugT(SIGNATURE, "PI component name: " + piComponentName);
            SxmspfcomponentType[] piComponents = retrieveSxmspfcomponentType(piComponentName, jcoProxyPort);
            // Null and empty results are treated the same: the status reports that no performance
            // data is available for the component.
            boolean isPerfDataAvailable = piComponents != null && piComponents.length > 0;

            if (isPerfDataAvailable)
            {
               // All matching components feed the same map, so rows of different components that
               // start at the same instant are added into one entry.
               for (SxmspfcomponentType piComponent : piComponents)
               {
                  //get the performance of level 1 and level 2 for the selected time frame
                  Sxms_Pf_Level12_Aggdata_Opt_Output level12AggdataOutput = retrieveLevel12AggData(searchCriteria,
                     jcoProxyPort, piComponent, userTimeZone);
                  if (level12AggdataOutput != null)
                  {
                     Sxmspfaggl12DataoptType[] dataArr = level12AggdataOutput.getIntervaltab();
                     if (dataArr != null && dataArr.length > 0)
                     {
                        //the returned values must be with no grouping and fixed two decimal places
                        NumberFormat formatter = NumberFormat.getInstance(userLocale);
                        formatter.setGroupingUsed(false);
                        formatter.setMinimumFractionDigits(2);
                        formatter.setMaximumFractionDigits(2);

                        DateTransformer dateTransformer = new DateTransformer(userTimeZone);

                        // Time range and interval are used only as labels on new entries; the
                        // request itself resolved them the same way inside retrieveLevel12AggData.
                        AbapTimeRangeItem timeRange = getTimeRangeItem(searchCriteria.getTimeInterval(),
                           AbapTimeRangeItem.TODAY);
                        AbapPerfMonIntervals interval = getInterval(searchCriteria.getAggregationInterval(),
                           AbapPerfMonIntervals._1_HOUR);

                        DateFormat displayFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT,
                           DateFormat.SHORT, userLocale);
                        displayFormat.setTimeZone(userTimeZone);

                        for (int i = 0; dataArr != null && i < dataArr.length; i++)
                        {
                           Sxmspfaggl12DataoptType dataRow = dataArr[i];
                           Date intervalBeginTime = dateTransformer
                              .R3TimestampAsBigDecimalToDate(dataRow.getInterval_Begin());
                           Date intervalEndTime = dateTransformer.R3TimestampAsBigDecimalToDate(dataRow
                              .getInterval_End());

                           // collect the other data
                           dataRow.getProcmode();
                           int msgCount = dataRow.getMsgcount();
                           long avgSize = dataRow.getAvgsize().longValue();
                           long minSize = dataRow.getMinsize().longValue();
                           long maxSize = dataRow.getMaxsize().longValue();

                           // calculate the correct values
                           long totalSize = avgSize * msgCount;
                           // Average latency arrives in seconds and is scaled to milliseconds,
                           // then multiplied by the count to give the total; for example 0.25 s
                           // with 8 messages gives 2000 ms in total.
                           float toalProcTime = dataRow.getAvglatency().floatValue() * 1000 * msgCount;//transform from sec to milisec
                           // The average is truncated to whole milliseconds; for example 0.2504 s
                           // becomes 250 ms before formatting.
                           long avgProcTime = (long) (dataRow.getAvglatency().floatValue() * 1000);//transform from sec to milisec

                           // create a key 
                           long key = intervalBeginTime.getTime();

                           // Entries are keyed by interval begin in milliseconds, so rows for
                           // different scenarios, modes or components with the same begin fall
                           // into one entry.
                           if (!mergedPerfOvDataMap.containsKey(key))
                           {
                              // if the aggregation interval is new
                              // create new SAP_ITSAMXIPerfOvType for this key
                              SAP_ITSAMXIPerfOvType newPerfOvData = new SAP_ITSAMXIPerfOvType();
                              newPerfOvData.setTotalMsgCount(msgCount);
                              newPerfOvData.setTotalSize(totalSize);
                              // Retries are always reported as zero here.
                              newPerfOvData.setTotalRetry(0);
                              newPerfOvData.setFromTime(intervalBeginTime);
                              newPerfOvData.setFromTimeDisp(displayFormat.format(intervalBeginTime));
                              newPerfOvData.setToTime(intervalEndTime);
                              newPerfOvData.setToTimeDisp(displayFormat.format(intervalEndTime));
                              newPerfOvData.setAggregationInterval(interval.getName());
                              newPerfOvData.setTimeFrame(timeRange.getName());
                              newPerfOvData.setAvgProcTime(formatter.format(avgProcTime));
                              newPerfOvData.setProcTime(formatter.format(toalProcTime));

                              mergedPerfOvDataMap.put(key, newPerfOvData);
                              // The running total is kept as a double in totalTimemap because the
                              // entry itself only stores formatted strings, which would lose
                              // precision if read back.
                              totalTimemap.put(key, new Double(toalProcTime));
                           }
                           else
                           {
                              // if the aggregation interval already exists in the list, 
                              // add the corresponding values to the existing entry
                              SAP_ITSAMXIPerfOvType oldPerfOvData = mergedPerfOvDataMap.get(key);
                              // Example of a merge: an entry with 8 messages and 2000 ms plus a
                              // row of 2 messages at 0.5 s (1000 ms) becomes 10 messages, 3000 ms
                              // total and 300 ms average.
                              long newTotalMsgCount = oldPerfOvData.getTotalMsgCount() + msgCount;
                              double newTotalTime = totalTimemap.get(key).doubleValue() + toalProcTime;

                              oldPerfOvData.setTotalMsgCount(newTotalMsgCount);
                              oldPerfOvData.setTotalSize(oldPerfOvData.getTotalSize() + totalSize);
                              oldPerfOvData.setTotalRetry(0);
                              oldPerfOvData.setProcTime(formatter.format(newTotalTime));
                              // The merged average is total time over total count, so it is
                              // weighted by message count and does not average the per-row
                              // averages.
                              oldPerfOvData.setAvgProcTime(formatter.format(newTotalTime / newTotalMsgCount));

                              totalTimemap.put(key, new Double(newTotalTime));
                           }
                        }

                        // The status is set once per component, so a later component's result
                        // replaces an earlier one's.
                        statusObj.setErrorInfo("Retrieving the overview data completed");
                        statusObj.setStatus(true);
                     }
                     else
                     {
                        statusObj.setErrorInfo("No data available for the search criteria.");
                        statusObj.setStatus(true);
                     }
                  }
                  else
                  {
                     // A null level 1/2 output marks the status as failed, but later components
                     // can still overwrite it.
                     statusObj.setErrorInfo("Got no response from performance data request.");
                     statusObj.setStatus(false);
                  }
               } //end of for ( SxmspfcomponentType piComponent : piComponents )
            }
            else
            {
               // This status covers both a null and an empty component list from
               // retrieveSxmspfcomponentType.
               statusObj.setErrorInfo("No performance data for component " + piComponentName + " available.");
               statusObj.setStatus(false);
            }
         }
         else
         {
            TRACE.errorT(SIGNATURE, "No JCO client for Integration Server created.");
            statusObj.setStatus(false);
            statusObj.setErrorInfo("No JCO client for Integration Server created.");
         }
      }
      catch (Sxms_Pf_Level12_Aggdata_Opt_Fault_Exception pfe)
      {
         // Only the level 1/2 fault is caught by type here; its backend text becomes the status
         // message.
         String text = pfe.getSxms_Pf_Level12_Aggdata_Opt_Fault().getText();
         TRACE.errorT(SIGNATURE, "Error. Details: " + text, pfe);
         statusObj.setErrorInfo(text);
         statusObj.setStatus(false);
      }
      catch (OperationFailedException ofe)
      {
         TRACE.errorT(SIGNATURE, "Error. Details: " + ofe.toString(), ofe);
         // The OperationFailedException from createJcoClient is reported with its message in the
         // user's locale.
         statusObj.setErrorInfo(ofe.getMessage(userLocale));
         statusObj.setStatus(false);
      }
      catch (Exception e)
      {
         TRACE.errorT(SIGNATURE, "Error. Details: " + e.toString(), e);
         // Other exceptions, including the component lookup fault rethrown by
         // retrieveSxmspfcomponentType, are reported with their toString.
         statusObj.setErrorInfo(e.toString());
         statusObj.setStatus(false);
      }
      finally
      {
         //try to disconnect the jco client
         if (jcoClient != null)
         {
            try
            {
               // A disconnect error is only debug-traced, so it never replaces the status that was
               // already set.
               jcoClient.disconnect();
            }
            catch (Exception e)
            {
               TRACE.debugT(SIGNATURE, "Disconnect error. Details: " + e.toString());
            }
         }
      }

      // construct the return object
      SAP_ITSAMXIPerfOvData performanceOverview = new SAP_ITSAMXIPerfOvData();

      // The overview stays null unless at least one entry was merged, even when the status reports
      // success.
      performanceOverview.setPerformanceOverview(null); //In case of failure

      TRACE.debugT(SIGNATURE, "Map size is: " + mergedPerfOvDataMap.size());
      // The entries come from the values of a HashMap, so their order is not tied to interval
      // begin times.
      if (mergedPerfOvDataMap.size() > 0) //only set if results are available
      {
         performanceOverview
            .setPerformanceOverview(mergedPerfOvDataMap.values().toArray(
               new SAP_ITSAMXIPerfOvType[mergedPerfOvDataMap.size()]));
      }

      // The status is attached in every case, so callers read success or failure from it rather
      // than from exceptions.
      performanceOverview.setAggregatedOperationResult(statusObj); //Always set
      //return
      TRACE.exiting(SIGNATURE);
      return performanceOverview;
   }

   /**
    * This method retrieves the aggregation entities for the selected
    * aggregation interval.
    * 
    * @param aggrInterval the selected aggregation interval.
    * @param locale time zone parmaeters of the user.
    * @param searchCriteria time interval, aggregation interval.
    * @param piComponentName PI host name.
    * @return SAP_ITSAMXIAggregation object with the results.
    */
   public SAP_ITSAMXIAggregation RetreiveAggrEntitiesForAggrInterval(SAP_ITSAMXIPerfOvType aggrInterval,
      SAP_ITSAMXILMSLocale locale, SAP_ITSAMXISrchCriteria searchCriteria, String piComponentName)
   {
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE, new Object[] {aggrInterval, locale, searchCriteria, piComponentName});

      // Loads the detailed data with measuring points, then convert keeps only the aggregation
      // entities and the status.
      SAP_ITSAMXIPerfAggregation perfAggData = retreiveDetailedPerformanceData(aggrInterval, locale, searchCriteria,
         piComponentName);
      SAP_ITSAMXIAggregation result = convert(perfAggData);
      //return
      TRACE.exiting(SIGNATURE);
      return result;
   }

   /**
    * Converts an object of type SAP_ITSAMXIPerfAggregation into an object of
    * type SAP_ITSAMXIAggregation by extracting all aggregation entities from
    * the SAP_ITSAMXIPerfAggregation object and storing them in an object of
    * type SAP_ITSAMXIAggregation.
    * 
    * @param perfAgg the SAP_ITSAMXIPerfAggregation object which should be
    *           converted.
    * @return the converted SAP_ITSAMXIAggregation object. Can not be null.
    */
   public static SAP_ITSAMXIAggregation convert(SAP_ITSAMXIPerfAggregation perfAgg)
   {
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE);

      // perfAgg is dereferenced at once, so it must not be null; the result is never null.
      SAP_ITSAMXIAggregation agg = new SAP_ITSAMXIAggregation();

      // take over the operation result
      agg.setAggrOperationResult(perfAgg.getAggrOperationResult());

      SAP_ITSAMXIAggrEntity[] aggEntities = null;

      SAP_ITSAMXIPerfAggrEntity[] perfAggEntities = perfAgg.getAggregationEntityArray();

      // When the source has no entity array, the result's array is left unset.
      if (perfAggEntities != null)
      {
         aggEntities = new SAP_ITSAMXIAggrEntity[perfAggEntities.length];

         for (int i = 0; i < perfAggEntities.length; i++)
         {
            // The result holds the same entity objects as the source array.
            aggEntities[i] = perfAggEntities[i].getAggregationEntity();
         }

         agg.setAggregationEntityArray(aggEntities);
      }

      TRACE.exiting(SIGNATURE);
      return agg;
   }

   /**
    * This method executes the select performance data object aggregated
    * intervals of level 1, level 2 and level 3.
    * 
    * @param aggrInterval the selected aggregation interval.
    * @param locale time zone parmaeters of the user.
    * @param searchCriteria time interval, aggregation interval.
    * @param piComponentName PI host name.
    * @return SAP_ITSAMXIPerfAggregation object with the results.
    */
   private SAP_ITSAMXIPerfAggregation retreiveDetailedPerformanceData(SAP_ITSAMXIPerfOvType aggrInterval,
      SAP_ITSAMXILMSLocale locale, SAP_ITSAMXISrchCriteria searchCriteria, String piComponentName)
   {
      // Drills into one overview interval: for every matching component it reads the level 1/2
      // rows of that interval, then, for each row, the level 3 rows of its scenario. It merges
      // them into one entity per scenario key with weighted averages and merged measuring points.
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE, new Object[] {aggrInterval, locale, searchCriteria, piComponentName});

      // The null check here only protects this trace output.
      if (aggrInterval != null)
      {
         TRACE.debugT(
            SIGNATURE,
            "aggrInterval: AggregationInterval= " + aggrInterval.getAggregationInterval() + "; FromTime="
               + (aggrInterval.getFromTime() != null ? aggrInterval.getFromTime().toGMTString() : "<null>") + "; ToTime="
               + (aggrInterval.getToTime() != null ? aggrInterval.getToTime().toGMTString() : "<null>"));
      }

      // create the objects to return to the client
      SAP_ITSAMXIOpStatus statusObj = new SAP_ITSAMXIOpStatus();
      // The status starts as success and is overwritten by each branch below; the last component
      // processed decides the final status.
      statusObj.setErrorInfo("Retreiving aggregation data for the selected time period");
      statusObj.setStatus(true);

      // The locale variant is read as a time zone ID; an unknown ID yields GMT.
      TimeZone userTimeZone = TimeZone.getTimeZone(locale.getVariant());
      Locale userLocale = XIPerfMonHelperMethods.getUserLocale(locale);

      // The normalized copy is changed further below, so the caller's criteria object is not the
      // one that receives the interval bounds.
      searchCriteria = normalizeSearchCriteria(searchCriteria);
      TRACE.debugT(SIGNATURE, "Normalized searchCriteria:" + searchCriteria.toString());

      // Use a linked hash map to keep the scenarios in insertion order
      LinkedHashMap<String, SAP_ITSAMXIPerfAggrEntity> mergedPerfData = new LinkedHashMap<String, SAP_ITSAMXIPerfAggrEntity>();

      JCO.Client jcoClient = null;
      try
      {
         BusinessSystem bs = createBusinessSystem(piComponentName);
         if (bs != null)
         {
            jcoClient = createJcoClient(bs, userLocale);
         }

         if (jcoClient != null)
         {
            //create the AbapPerformanceData_PortType
            AbapPerformanceData_PortType jcoProxyPort = new AbapPerformanceData_PortType();
            jcoProxyPort.messageSpecifier.setJcoClient(jcoClient);

            //get the performance data components for the selected PI system
            if (piComponentName == null)
            {
               piComponentName = bs.getName().getKeyProperty("name");
            }

            TRACE.debugT(SIGNATURE, "PI component name: " + piComponentName);
            SxmspfcomponentType[] piComponents = retrieveSxmspfcomponentType(piComponentName, jcoProxyPort);
            boolean isPerfDataAvailable = piComponents != null && piComponents.length > 0;

            if (isPerfDataAvailable)
            {
               // The interval bounds come from the overview entry and are turned into Timestamps
               // for the search criteria.
               Timestamp fromTime = new Timestamp(aggrInterval.getFromTime().getTime());
               Timestamp toTime = new Timestamp(aggrInterval.getToTime().getTime());

               // Time range and interval are read from the overview entry's labels and fall back
               // to TODAY and one hour when they do not name a constant.
               AbapTimeRangeItem timeRange = getTimeRangeItem(aggrInterval.getTimeFrame(), AbapTimeRangeItem.TODAY);
               AbapPerfMonIntervals interval = getInterval(aggrInterval.getAggregationInterval(),
                  AbapPerfMonIntervals._1_HOUR);

               // Setting both dates makes retrieveLevel12AggData query exactly this interval
               // instead of deriving bounds from the time range.
               searchCriteria.setTimeInterval(timeRange.toString());
               searchCriteria.setAggregationInterval(interval.toString());
               searchCriteria.setFromDate(fromTime);
               searchCriteria.setToDate(toTime);

               // All matching components feed the same scenario map, so one scenario seen under
               // several components is merged when the key, including direction, is equal.
               for (SxmspfcomponentType piComponent : piComponents)
               {
                  Sxms_Pf_Level12_Aggdata_Opt_Output level12AggdataOutput = retrieveLevel12AggData(searchCriteria,
                     jcoProxyPort, piComponent, userTimeZone);
                  if (level12AggdataOutput != null)
                  {
                     Sxmspfaggl12DataoptType[] level12DataArr = level12AggdataOutput.getIntervaltab();
                     if (level12DataArr != null && level12DataArr.length > 0)
                     {
                        TRACE.debugT(SIGNATURE, "Got " + level12DataArr.length
                           + " results from retrieveLevel12AggData()");
                        // Lookup maps are rebuilt from each response, since the binary IDs in the
                        // rows refer to that response's partner and component tables.
                        HashMap<String, CommunicationPartnerKey> senderMap = createPartnerHash(level12AggdataOutput
                           .getT_Sender());
                        HashMap<String, CommunicationPartnerKey> receiverMap = createPartnerHash(level12AggdataOutput
                           .getT_Receiver());
                        HashMap<String, ComponentKey> componentMap = createComponentHash(level12AggdataOutput
                           .getT_Component());

                        NumberFormat formatter = NumberFormat.getInstance(userLocale);
                        formatter.setGroupingUsed(false);
                        formatter.setMinimumFractionDigits(2);
                        formatter.setMaximumFractionDigits(2);

                        DateTransformer dateTransformer = new DateTransformer(userTimeZone);
                        DateFormat displayFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT,
                           DateFormat.SHORT, userLocale);
                        displayFormat.setTimeZone(userTimeZone);

                        // Holds the unrounded running average time per scenario key, so merges
                        // stay exact while the entity itself only keeps formatted strings.
                        HashMap<String, Double> avgTimePerScenario = new HashMap<String, Double>();

                        for (int i = 0; i < level12DataArr.length; i++)
                        {
                           Sxmspfaggl12DataoptType level12DataRow = level12DataArr[i];

                           Date intervalBeginTime = dateTransformer
                              .R3TimestampAsBigDecimalToDate(level12DataRow.getInterval_Begin());
                           Date intervalEndTime = dateTransformer.R3TimestampAsBigDecimalToDate(level12DataRow
                              .getInterval_End());
                           // valueOf accepts only "A" or "S"; any other mode from the backend
                           // throws IllegalArgumentException, which the generic catch turns into a
                           // failed status.
                           ProcessingMode processingMode = ProcessingMode.valueOf(level12DataRow.getProcmode());

                           ComponentKey component = componentMap.get(Hex.encode(level12DataRow.getComponent()));
                           // Sender and receiver are looked up by the hex encoding of the row's
                           // address IDs, the same keys createPartnerHash built.
                           CommunicationPartnerKey sender = senderMap.get(Hex.encode(level12DataRow.getSender()));
                           CommunicationPartnerKey receiver = receiverMap.get(Hex.encode(level12DataRow.getReceiver()));

                           //sxms_Pf_Level3_Aggdata output
                           Sxms_Pf_Level3_Aggdata_Output level3AggdataOutput = retrieveLevel3AggData(sender, receiver,
                              interval, intervalBeginTime, intervalEndTime, processingMode, jcoProxyPort,
                              piComponent, userTimeZone);
                           // A null level 3 output is only traced; the loop goes on with the next
                           // level 1/2 row.
                           if (level3AggdataOutput != null)
                           {
                              Sxmspfaggl3DataType[] level3DataArr = level3AggdataOutput.getIntervaltab();
                              if (level3DataArr != null && level3DataArr.length > 0)
                              {
                                 String[] measuringPointsNames = level3AggdataOutput.getTsnamtab();
                                 // Missing measuring point names are only logged; the rows are
                                 // still merged, but getMergedPerfDataMeasuringPoints then returns
                                 // no measuring points.
                                 if (measuringPointsNames == null || measuringPointsNames.length == 0)
                                 {
                                    TRACE.infoT(
                                       SIGNATURE,
                                       "Too low measurement level to record measuring points. Change parameter PERF\\MEASUREMENT_LEVEL to 1 (or higher) in transaction SXMB_ADM.");
                                 }
                                 else
                                 {
                                    TRACE.debugT(SIGNATURE, "Got " + measuringPointsNames.length
                                       + " measuring point names");
                                 }

                                 for (int j = 0; j < level3DataArr.length; j++)
                                 {
                                    Sxmspfaggl3DataType level3DataRow = level3DataArr[j];
                                    int msgCount = level3DataRow.getMsgcount();
                                    long avgSize = level3DataRow.getAvgsize().longValue();// no division by msgCount, because it is already an average value for a given scenario per inteval
                                    long maxSize = level3DataRow.getMaxsize().longValue();
                                    long minSize = level3DataRow.getMinsize().longValue();

                                    // calculate the correct values
                                    float toalProcTime = level3DataRow.getAvglatency().floatValue() * 1000 * msgCount;//transform from sec to milisec
                                    // Kept as float, unlike the overview, which truncates the
                                    // average to whole milliseconds.
                                    float avgProcTime = level3DataRow.getAvglatency().floatValue() * 1000;//transform from sec to milisec

                                    // The key is built from sender, receiver, processing mode and
                                    // component direction, so level 3 rows of different intervals
                                    // or components with the same values merge into one entity.
                                    String scenarioKey = createScenarioKey(sender, receiver, processingMode,
                                       piComponent.getCompdirectionAsType());

                                    if (!mergedPerfData.containsKey(scenarioKey))
                                    {
                                       // if the scenario is not in the list, it is a new one 
                                       // construct the aggregation object SAP_ITSAMXIAggrEntity
                                       // construct the performance data object SAP_ITSAMXIPerfDataType
                                       // construct the perf agg entity SAP_ITSAMXIPerfAggrEntity
                                       // direction, channels, server node and scenario identifier are not filled

                                       SAP_ITSAMXIAggrEntity newAggEntity = new SAP_ITSAMXIAggrEntity();
                                       newAggEntity.setSenderParty(sender.getPartyName());
                                       newAggEntity.setReceiverParty(receiver.getPartyName());
                                       newAggEntity.setSenderService(sender.getService());
                                       newAggEntity.setReceiverService(receiver.getService());
                                       // The scenario key is stored as hash code below, not as the
                                       // scenario identifier, which stays null.
                                       newAggEntity.setDirection(null);
                                       newAggEntity.setInboundChannel(null);
                                       newAggEntity.setOutboundChannel(null);
                                       newAggEntity.setQualityOfService(processingMode.toString());
                                       newAggEntity.setServerNode(null);
                                       newAggEntity.setScenarioIdentifier(null);
                                       // The receiver's interface is shown when it is non-empty;
                                       // otherwise the sender's interface and namespace are used.
                                       if (receiver.getInterfaceName() != null && receiver.getInterfaceName().length() > 0)
                                       {
                                          newAggEntity.setInterface(receiver.getInterfaceName());
                                          newAggEntity.setInterfaceNameSpace(receiver.getInterfaceNamespace());
                                       }
                                       else
                                       {
                                          newAggEntity.setInterface(sender.getInterfaceName());
                                          newAggEntity.setInterfaceNameSpace(sender.getInterfaceNamespace());
                                       }

                                       newAggEntity.setMsgCountForAggrEntity(msgCount);
                                       newAggEntity.setAvgMsgSize(formatter.format(avgSize));
                                       // The total size is average size times message count, e.g.
                                       // 2048 bytes average times 3 messages gives 6144.
                                       newAggEntity.setTotMsgSize(formatter.format(avgSize * msgCount));
                                       newAggEntity.setAvgPrTime(formatter.format(avgProcTime));
                                       newAggEntity.setTotPrTime(formatter.format(toalProcTime));
                                       // The scenario key is exposed as hash code;
                                       // RetrivePerformanceModuleData takes this string back and
                                       // parses it with parseScenarioKey.
                                       newAggEntity.setHashCode(scenarioKey);
                                       // retry counters are always zero
                                       SAP_ITSAMXIMinMaxAttr retryCounter = new SAP_ITSAMXIMinMaxAttr();
                                       retryCounter.setMinValue(0);
                                       retryCounter.setMaxValue(0);
                                       retryCounter.setAvgValue(0);
                                       newAggEntity.setRetryDetails(retryCounter);

                                       SAP_ITSAMXIPerfDataType[] perfDataMeasuringPoints = null;
                                       SxmspftslType[] measuringPoints = level3DataRow.getTstab();
                                       // When the row has no measuring point table, the entity's
                                       // measuring point array stays null.
                                       if (measuringPoints != null)
                                       {
                                          // With no previous entity, the merge starts from an
                                          // empty map and simply converts the row's measuring
                                          // points.
                                          perfDataMeasuringPoints = getMergedPerfDataMeasuringPoints(measuringPoints,
                                             null, measuringPointsNames, msgCount);
                                       }

                                       SAP_ITSAMXIPerfAggrEntity newPerfAggEntity = new SAP_ITSAMXIPerfAggrEntity();
                                       newPerfAggEntity.setAggregationEntity(newAggEntity);
                                       newPerfAggEntity.setTimeSpentInModuleArray(perfDataMeasuringPoints);
                                       // From and to times come from the first row seen for this
                                       // scenario and are not widened by later merges.
                                       newPerfAggEntity.setFromTime(intervalBeginTime);
                                       newPerfAggEntity.setToTime(intervalEndTime);

                                       mergedPerfData.put(scenarioKey, newPerfAggEntity);

                                       // The first average is recorded so the next merge for this
                                       // key can weight it by its message count.
                                       avgTimePerScenario.put(scenarioKey, new Double(avgProcTime));
                                    }
                                    else
                                    {
                                       // if the scenario is in the list, update the old one
                                       SAP_ITSAMXIPerfAggrEntity oldPerfAggEntity = mergedPerfData.get(scenarioKey);
                                       SAP_ITSAMXIAggrEntity oldAggEntity = oldPerfAggEntity.getAggregationEntity();

                                       long oldTotalMessageCount = oldAggEntity.getMsgCountForAggrEntity();
                                       long newTotalMessageCount = oldTotalMessageCount + msgCount;
                                       // The weighted average uses the unrounded value from
                                       // avgTimePerScenario, or zero if none is recorded; for
                                       // example 10 messages at 200 ms plus 5 at 500 ms gives
                                       // (2000 + 2500) / 15 = 300 ms.
                                       double oldTotalAvgTime = avgTimePerScenario.containsKey(scenarioKey) ? avgTimePerScenario
                                          .get(scenarioKey)
                                          .doubleValue()
                                          : 0;
                                       double newTotalAvgTime = (oldTotalAvgTime * oldTotalMessageCount + avgProcTime
                                          * msgCount)
                                          / newTotalMessageCount;
                                       // The old average size is read back by parsing the
                                       // formatted string with the same locale formatter, so it
                                       // carries the two-decimal rounding; a ParseException goes
                                       // to the generic catch.
                                       float oldTotalAvgSize = formatter.parse(oldAggEntity.getAvgMsgSize())
                                          .floatValue();
                                       float newTotalAvgSize = (oldTotalAvgSize * oldTotalMessageCount + avgSize
                                          * msgCount)
                                          / newTotalMessageCount;

                                       oldAggEntity.setAvgPrTime(formatter.format(newTotalAvgTime));
                                       // The total is recomputed as new average times new count
                                       // instead of being summed, so it stays consistent with the
                                       // stored average.
                                       oldAggEntity.setTotPrTime(formatter.format(newTotalAvgTime
                                          * newTotalMessageCount));
                                       oldAggEntity.setAvgMsgSize(formatter.format(newTotalAvgSize));
                                       oldAggEntity.setTotMsgSize(formatter.format(newTotalAvgSize
                                          * newTotalMessageCount));
                                       oldAggEntity.setMsgCountForAggrEntity(newTotalMessageCount);

                                       SxmspftslType[] measuringPoints = level3DataRow.getTstab();
                                       if (measuringPoints != null)
                                       {
                                          // Existing measuring points of this entity are updated
                                          // by name and new names are appended, using this row's
                                          // count as weight.
                                          SAP_ITSAMXIPerfDataType[] aggMPDataArray = getMergedPerfDataMeasuringPoints(
                                             measuringPoints, oldPerfAggEntity, measuringPointsNames, msgCount);
                                          oldPerfAggEntity.setTimeSpentInModuleArray(aggMPDataArray);
                                       }

                                       // insert into a hash map the new average value
                                       avgTimePerScenario.put(scenarioKey, new Double(newTotalAvgTime));
                                    }
                                 }
                              }
                           }
                           else
                           {
                              TRACE.debugT(SIGNATURE, "The level3AggdataOutput is null");
                           }
                        }

                        // The status reports the number of scenarios merged so far, including
                        // those from earlier components.
                        if (mergedPerfData.size() > 0)
                        {
                           statusObj.setErrorInfo("Runtime returned a non-zero length array for aggregation entities. Size: "
                              + mergedPerfData.size());
                           statusObj.setStatus(true);
                        }
                        else
                        {
                           TRACE.infoT(SIGNATURE, "Aggregation entiry array is null");
                           statusObj.setErrorInfo("Runtime returned a zero length array for aggregation entities.");
                           statusObj.setStatus(true);
                        }
                     }
                     else
                     {
                        TRACE.debugT(SIGNATURE, "No performance data available for the search criteria.");
                        statusObj.setErrorInfo("No data available for the search criteria.");
                        statusObj.setStatus(true);
                     }
                  }
                  else
                  {
                     TRACE.debugT(SIGNATURE, "Got no response from performance data request.");
                     statusObj.setErrorInfo("Got no response from performance data request.");
                     statusObj.setStatus(false);
                  }
               }
            }
            else
            {
               TRACE.debugT(SIGNATURE, "No performance data for component " + piComponentName
                  + " available. isPerfDataAvailable is false.");
               statusObj.setErrorInfo("No performance data for component " + piComponentName + " available.");
               statusObj.setStatus(false);
            }
         }
         else
         {
            TRACE.errorT(SIGNATURE, "No JCO client for Integration Server created.");
            statusObj.setStatus(false);
            statusObj.setErrorInfo("No JCO client for Integration Server created.");
         }
      }
      catch (Sxms_Pf_Level3_Aggdata_Fault_Exception pfe)
      {
         // Only the level 3 fault is caught by type here; level 1/2 faults and the component
         // lookup fault reach the generic catch and are reported with toString.
         String text = pfe.getSxms_Pf_Level3_Aggdata_Fault().getText();
         TRACE.errorT(SIGNATURE, "Error. Details: " + text, pfe);
         statusObj.setErrorInfo(text);
         statusObj.setStatus(false);
      }
      catch (OperationFailedException ofe)
      {
         TRACE.errorT(SIGNATURE, "Error. Details: " + ofe.toString(), ofe);
         statusObj.setErrorInfo(ofe.getMessage(userLocale));
         statusObj.setStatus(false);
      }
      catch (Exception e)
      {
         TRACE.errorT(SIGNATURE, "Error. Details: " + e.toString(), e);
         statusObj.setErrorInfo(e.toString());
         statusObj.setStatus(false);
      }
      finally
      {
         //try to disconnect the jco client
         if (jcoClient != null)
         {
            try
            {
               // Disconnect errors are only debug-traced and leave the status unchanged.
               jcoClient.disconnect();
            }
            catch (Exception e)
            {
               TRACE.debugT(SIGNATURE, "Disconnect error. Details: " + e.toString());
            }
         }
      }

      // construct the return object
      SAP_ITSAMXIPerfAggregation perfAggEntities = new SAP_ITSAMXIPerfAggregation();
      // The status is attached in every case, while the entity array is only set when at least one
      // scenario was merged.
      perfAggEntities.setAggrOperationResult(statusObj); //Always set
      TRACE.debugT(SIGNATURE, "Aggregation entity array size: " + mergedPerfData.size());
      // The LinkedHashMap yields scenarios in the order they were first seen.
      if (mergedPerfData.size() > 0) //only set if results are available
      {
         SAP_ITSAMXIPerfAggrEntity[] perfAggrEntityArray = mergedPerfData.values().toArray(
            new SAP_ITSAMXIPerfAggrEntity[mergedPerfData.size()]);
         perfAggEntities.setAggregationEntityArray(perfAggrEntityArray);
      }

      //return
      TRACE.exiting(SIGNATURE);
      return perfAggEntities;
   }

   /**
    * This method executes the select performance data module of selected PI
    * system.
    * 
    * @param AggrEntityHashCode key to the scenario.
    * @param PerfTimePeriod selection criteria. Aggregation intervals.
    * @param locale time zone of the user.
    * @param piComponentName name of the PI system.
    * @return SAP_ITSAMXIPerfData object.
    */
   public SAP_ITSAMXIPerfData RetrivePerformanceModuleData(String AggrEntityHashCode,
      SAP_ITSAMXIPerfOvType PerfTimePeriod, SAP_ITSAMXILMSLocale locale, String piComponentName)
   {
      // Resolves the level 3 measuring points of one scenario: the scenario key gives sender,
      // receiver, mode and direction, and the overview entry gives the time bounds. The points of
      // all returned rows are merged by name, weighted by message count.
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE);

      JCO.Client jcoClient = null;

      SAP_ITSAMXIOpStatus statusObj = new SAP_ITSAMXIOpStatus();
      // The status starts as success; if the level 3 output is null it is never overwritten and
      // keeps this initial text.
      statusObj.setStatus(true);
      statusObj.setErrorInfo("Retrieve module data initialized");

      TimeZone userTimeZone = TimeZone.getTimeZone(locale.getVariant());
      Locale userLocale = XIPerfMonHelperMethods.getUserLocale(locale);

      // The interval comes from the overview entry's label and falls back to one hour when it
      // names no constant.
      AbapPerfMonIntervals interval = getInterval(PerfTimePeriod.getAggregationInterval(),
         AbapPerfMonIntervals._1_HOUR);

      // decode sender, receiver, processing mode and direction from the scenario key
      CommunicationPartnerKey sender = new CommunicationPartnerKey();
      CommunicationPartnerKey receiver = new CommunicationPartnerKey();
      StringBuilder processingModeString = new StringBuilder();
      StringBuilder directionString = new StringBuilder();
      // This call runs before the try block, so an invalid key raises IllegalArgumentException to
      // the caller instead of becoming a failed status.
      parseScenarioKey(AggrEntityHashCode, sender, receiver, processingModeString, directionString);

      // Insertion order keeps measuring points in first-seen order, which also matches the
      // sequence numbers given below.
      LinkedHashMap<String, SAP_ITSAMXIPerfDataType> aggregatedMeasuringPoints = new LinkedHashMap<String, SAP_ITSAMXIPerfDataType>();

      try
      {
         //try to create business system to get a jco client for ABAP backend system
         BusinessSystem bs = createBusinessSystem(piComponentName);
         if (bs != null)
         {
            jcoClient = createJcoClient(bs, userLocale);
         }

         if (jcoClient != null)
         {
            //create the AbapPerformanceData_PortType
            AbapPerformanceData_PortType jcoProxyPort = new AbapPerformanceData_PortType();
            jcoProxyPort.messageSpecifier.setJcoClient(jcoClient);

            //get the performance data components for the selected PI system
            if (piComponentName == null)
            {
               piComponentName = bs.getName().getKeyProperty("name");
            }

            TRACE.debugT(SIGNATURE, "PI component name: " + piComponentName);
            SxmspfcomponentType[] piComponents = retrieveSxmspfcomponentType(piComponentName, jcoProxyPort);

            //The direction is encoded in the scenario Key
            // we must find the components with the same direction than this one
            SxmspfcomponentType piComponent = null;
            // The loop stops at the first component whose direction equals the one decoded from
            // the key; the direction types are compared by identity.
            for (int i = 0; piComponents != null && i < piComponents.length && piComponent == null; i++)
            {
               if (CompdirectionType.fromString(directionString.toString()) == piComponents[i]
                  .getCompdirectionAsType())
               {
                  piComponent = piComponents[i];
               }
            }

            // No component with the scenario's direction is reported as no performance data being
            // available.
            boolean isPerfDataAvailable = piComponent != null;

            if (isPerfDataAvailable)
            {
               //sxms_Pf_Level3_Aggdata output
               Sxms_Pf_Level3_Aggdata_Output level3AggdataOutput = retrieveLevel3AggData(sender, receiver, interval,
                  PerfTimePeriod.getFromTime(), PerfTimePeriod.getToTime(), ProcessingMode.valueOf(processingModeString
                     .toString()), jcoProxyPort, piComponent, userTimeZone);
               if (level3AggdataOutput != null)
               {
                  Sxmspfaggl3DataType[] level3DataArr = level3AggdataOutput.getIntervaltab();
                  if (level3DataArr != null && level3DataArr.length > 0)
                  {
                     String[] measuringPointsNames = level3AggdataOutput.getTsnamtab();
                     // With no measuring point names the method returns early with a success
                     // status and no data; the return is inside the try, so the finally block
                     // still disconnects the client.
                     if (measuringPointsNames == null || measuringPointsNames.length == 0)
                     {
                        SAP_ITSAMXIPerfData resultPerfData = new SAP_ITSAMXIPerfData();
                        resultPerfData.setAggregatedOpResult(statusObj);
                        statusObj
                           .setErrorInfo("Too low measurement level to record measuring points. Change parameter PERF\\MEASUREMENT_LEVEL to 1 (or higher) in transaction SXMB_ADM.");
                        statusObj.setStatus(true);
                        TRACE.debugT(
                           SIGNATURE,
                           "Too low measurement level to record measuring points. Change parameter PERF\\MEASUREMENT_LEVEL to 1 (or higher) in transaction SXMB_ADM.");
                        TRACE.exiting(SIGNATURE);
                        return resultPerfData;
                     }
                     TRACE.debugT(SIGNATURE, "Got " + measuringPointsNames.length + " measuring point names");

                     for (int j = 0; j < level3DataArr.length; j++)
                     {
                        Sxmspfaggl3DataType level3DataRow = level3DataArr[j];
                        int msgCount = level3DataRow.getMsgcount();
                        SxmspftslType[] measuringPoints = level3DataRow.getTstab();
                        // Measuring points and names are matched by position, so point k of every
                        // row belongs to name k of the name table.
                        for (int k = 0; k < measuringPoints.length; k++)
                        {
                           String mpName = measuringPointsNames[k];
                           // time values are scaled by 1000 * 1000
                           long mpMinTime = (long) (measuringPoints[k].getTsmin().floatValue() * 1000 * 1000);
                           float mpAvgTime = measuringPoints[k].getTsavg().floatValue() * 1000 * 1000;
                           long mpMaxTime = (long) (measuringPoints[k].getTsmax().floatValue() * 1000 * 1000);

                           if (aggregatedMeasuringPoints.containsKey(mpName))
                           {
                              SAP_ITSAMXIPerfDataType oldMP = aggregatedMeasuringPoints.get(mpName);
                              // the description holds the message count
                              int oldTotalMsgCount = Integer.valueOf(oldMP.getDescription());
                              int newTotalMsgCount = oldTotalMsgCount + msgCount;
                              SAP_ITSAMXIMinMaxAttr moduleTime = oldMP.getTimeSpentInModule();

                              // Max and min are kept across rows, so the result spans the extreme
                              // values of all rows.
                              moduleTime.setMaxValue(Math.max(moduleTime.getMaxValue(), mpMaxTime));
                              moduleTime.setMinValue(Math.min(moduleTime.getMinValue(), mpMinTime));
                              // The average is weighted by message count; for example 4 messages
                              // at 100 and 1 at 600 give (400 + 600) / 5 = 200.
                              moduleTime.setAvgValue((moduleTime.getAvgValue() * oldTotalMsgCount + mpAvgTime
                                 * msgCount)
                                 / newTotalMsgCount);
                              oldMP.setDescription(Integer.toString(newTotalMsgCount));
                           }
                           else
                           {
                              SAP_ITSAMXIPerfDataType newMP = new SAP_ITSAMXIPerfDataType();
                              newMP.setDescription(Integer.toString(msgCount));
                              // The sequence number is the 1-based position of the point's first
                              // appearance.
                              newMP.setModuleSequenceNr(Integer.toString(aggregatedMeasuringPoints.size() + 1));
                              newMP.setModuleName(mpName);
                              SAP_ITSAMXIMinMaxAttr moduleTime = new SAP_ITSAMXIMinMaxAttr();
                              moduleTime.setMinValue(mpMinTime);
                              moduleTime.setAvgValue(mpAvgTime);
                              moduleTime.setMaxValue(mpMaxTime);
                              newMP.setTimeSpentInModule(moduleTime);
                              aggregatedMeasuringPoints.put(mpName, newMP);
                           }
                        }
                     }
                  }

                  // This runs even when the level 3 table was empty, in which case the map is
                  // empty and a zero-length result is reported as success.
                  if (aggregatedMeasuringPoints.size() > 0)
                  {
                     statusObj.setErrorInfo("Runtime returned " + aggregatedMeasuringPoints.size()
                        + " measuring points");
                     statusObj.setStatus(true);
                  }
                  else
                  {
                     TRACE.infoT(SIGNATURE, "Measuring points array is null");
                     statusObj.setErrorInfo("Runtime returned a zero length array for measuring points.");
                     statusObj.setStatus(true);
                  }
               }
               else
               {
                  TRACE.debugT(SIGNATURE, "The level3AggdataOutput is null");
               }
            }
            else
            {
               statusObj.setErrorInfo("No performance data for component " + piComponentName + " available.");
               statusObj.setStatus(false);
            }
         }
         else
         {
            TRACE.errorT(SIGNATURE, "No JCO client for Integration Server created.");
            statusObj.setStatus(false);
            statusObj.setErrorInfo("No JCO client for Integration Server created.");
         }
      }
      catch (IllegalArgumentException iae)
      {
         // Catches IllegalArgumentException from ProcessingMode.valueOf inside the try; the one
         // from parseScenarioKey is raised before the try.
         TRACE.errorT(SIGNATURE, "Error. Details: " + iae.toString(), iae);
         statusObj.setErrorInfo(iae.toString());
         statusObj.setStatus(false);
      }
      catch (Sxms_Pf_Level3_Aggdata_Fault_Exception pfe)
      {
         String text = pfe.getSxms_Pf_Level3_Aggdata_Fault().getText();
         TRACE.errorT(SIGNATURE, "Error. Details: " + text, pfe);
         statusObj.setErrorInfo(text);
         statusObj.setStatus(false);
      }
      catch (OperationFailedException ofe)
      {
         TRACE.errorT(SIGNATURE, "Error. Details: " + ofe.toString(), ofe);
         // The OperationFailedException from createJcoClient is reported with its message in the
         // user's locale.
         statusObj.setErrorInfo(ofe.getMessage(userLocale));
         statusObj.setStatus(false);
      }
      catch (Exception e)
      {
         TRACE.errorT(SIGNATURE, "Error. Details: " + e.toString(), e);
         statusObj.setErrorInfo(e.toString());
         statusObj.setStatus(false);
      }
      finally
      {
         //try to disconnect the jco client
         if (jcoClient != null)
         {
            try
            {
               // Disconnect errors are only debug-traced, so the status already set is kept.
               jcoClient.disconnect();
            }
            catch (Exception e)
            {
               TRACE.debugT(SIGNATURE, "Disconnect error. Details: " + e.toString());
            }
         }
      }

      // construct the return object
      SAP_ITSAMXIPerfData resultPerfData = new SAP_ITSAMXIPerfData();
      // The status is attached in every case; measuring point data only when at least one point
      // was merged.
      resultPerfData.setAggregatedOpResult(statusObj); //Always set
      TRACE.debugT(SIGNATURE, "Measuring points array size: " + aggregatedMeasuringPoints.size());
      if (aggregatedMeasuringPoints.size() > 0) //only set if results are available
      {
         SAP_ITSAMXIPerfDataType[] aggMPDataArray = aggregatedMeasuringPoints.values().toArray(
            new SAP_ITSAMXIPerfDataType[aggregatedMeasuringPoints.size()]);
         resultPerfData.setPerformanceData(aggMPDataArray);
      }

      //return
      TRACE.exiting(SIGNATURE);
      return resultPerfData;
   }

   /**
    * This method creates the unique key for the scenario about the messages.
    * 
    * @param sender communication partner key - sender.
    * @param receiver communication partner key - receiver.
    * @param processingMode synchronous or asynchronous.
    * @param direction of the data.
    * @return key to the scenario
    */
   private static String createScenarioKey(CommunicationPartnerKey sender, CommunicationPartnerKey receiver,
      ProcessingMode processingMode, CompdirectionType direction)
   {
      // Builds the ten-segment scenario key read back by parseScenarioKey, for example
      // "A#+T#+P|A2#+T2#+P2|S1|S2|I1|N1|I2|N2|A|" followed by the direction. Any change to the
      // segment order must be mirrored there.
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE, new Object[] {sender, receiver, processingMode});
      
      // The builder starts large and is trimmed before returning, so capacity only affects
      // allocation, not the key.
      StringBuilder keyString = new StringBuilder(4000);

      // Segment 1 packs sender agency, type and name with PA_SEPARATOR between them; segment 2
      // does the same for the receiver.
      keyString.append(StringUtil.asString(sender.getPartyAgency())).append(PA_SEPARATOR);
      keyString.append(StringUtil.asString(sender.getPartyType())).append(PA_SEPARATOR);
      keyString.append(StringUtil.asString(sender.getPartyName())).append(LINE_SEPARATOR);

      keyString.append(StringUtil.asString(receiver.getPartyAgency())).append(PA_SEPARATOR);
      keyString.append(StringUtil.asString(receiver.getPartyType())).append(PA_SEPARATOR);
      keyString.append(StringUtil.asString(receiver.getPartyName())).append(LINE_SEPARATOR);

      // Segments 3 to 8 are sender service, receiver service, sender interface and namespace, then
      // receiver interface and namespace.
      keyString.append(StringUtil.asString(sender.getService())).append(LINE_SEPARATOR);
      keyString.append(StringUtil.asString(receiver.getService())).append(LINE_SEPARATOR);
      keyString.append(StringUtil.asString(sender.getInterfaceName())).append(LINE_SEPARATOR);
      keyString.append(StringUtil.asString(sender.getInterfaceNamespace())).append(LINE_SEPARATOR);
      keyString.append(StringUtil.asString(receiver.getInterfaceName())).append(LINE_SEPARATOR);
      keyString.append(StringUtil.asString(receiver.getInterfaceNamespace())).append(LINE_SEPARATOR);
      // Segment 9 is the processing mode and segment 10 the component direction, which
      // parseScenarioKey uses to pick the matching component.
      keyString.append(StringUtil.asString(processingMode)).append(LINE_SEPARATOR);
      keyString.append(StringUtil.asString(direction));
      keyString.trimToSize();
      return TRACE.exiting(SIGNATURE, keyString.toString());
   }

   /**
    * Parses the scenarioKey which was created by createScenarioKey(). The
    * parsed values are written into the given output objects.
    * 
    * @param scenarioKey Function createScenarioKey() key object.
    * @param sender_out sender.
    * @param receiver_out receiver.
    * @param processingModeString_out processing mode - synchronous or asynchronous
    * @param directionString_out direction of the processing
    * @see createScenarioKey
    */
   private static void parseScenarioKey(String scenarioKey, CommunicationPartnerKey sender_out,
      CommunicationPartnerKey receiver_out, StringBuilder processingModeString_out, StringBuilder directionString_out)
      throws IllegalArgumentException
   {
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE, new Object[] {scenarioKey});

      // "|" is placed in a character class so split treats it literally; String.split drops
      // trailing empty strings, so a key whose direction segment is empty yields fewer than ten
      // parts and is rejected.
      String[] scenarioParts = scenarioKey.split("[" + LINE_SEPARATOR + "]"); // escape
      // Exactly ten parts are required, matching the segments written by createScenarioKey; empty
      // inner segments are kept by split and still count.
      if (scenarioParts == null || scenarioParts.length != 10)
      {
         throw new IllegalArgumentException("Invalid format for scenarioKey: " + scenarioKey);
      }

      // The first two segments hold the packed party parts of sender and receiver.
      parseAndSetParty(scenarioParts[0], sender_out);
      parseAndSetParty(scenarioParts[1], receiver_out);

      sender_out.setService(scenarioParts[2]);
      receiver_out.setService(scenarioParts[3]);

      sender_out.setInterfaceName(scenarioParts[4]);
      sender_out.setInterfaceNamespace(scenarioParts[5]);

      receiver_out.setInterfaceName(scenarioParts[6]);
      receiver_out.setInterfaceNamespace(scenarioParts[7]);

      // The processing mode is passed on as text; the caller converts it with
      // ProcessingMode.valueOf.
      processingModeString_out.append(scenarioParts[8]);

      // The direction is read with CompdirectionType.fromString and written back with toString.
      directionString_out.append(CompdirectionType.fromString(scenarioParts[9]).toString());

      TRACE.exiting(SIGNATURE);
   }

   /**
    * Parses the allPartyParts String into the single entities of the
    * CommunicationPartnerKey.
    * 
    * @param allPartyParts concatenated String of the PartyAgency, PartyType and
    *           PartyName
    * @param senderOrReceiver_out a CommunicationPartnerKey object in which the
    *           filteres information will be saved
    */
   private static void parseAndSetParty(String allPartyParts, CommunicationPartnerKey senderOrReceiver_out)
   {
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE, new Object[] {allPartyParts});

      // Parsing only happens when the string is longer than two separators (four characters); for
      // example "#+#+" leaves the output key unchanged.
      if (allPartyParts != null && allPartyParts.length() > PA_SEPARATOR.length() * 2)
      {
         int firstSeparatorIndex = allPartyParts.indexOf(PA_SEPARATOR);
         // The second search starts after the first separator, so agency and type are split at the
         // first two separators in order.
         int secondSeparatorIndex = allPartyParts.indexOf(PA_SEPARATOR, firstSeparatorIndex + PA_SEPARATOR.length());
         senderOrReceiver_out.setPartyAgency(allPartyParts.substring(0, firstSeparatorIndex));
         senderOrReceiver_out.setPartyType(allPartyParts.substring(firstSeparatorIndex + PA_SEPARATOR.length(),
            secondSeparatorIndex));
         // The party name is everything after the second separator.
         senderOrReceiver_out.setPartyName(allPartyParts.substring(secondSeparatorIndex + PA_SEPARATOR.length()));
      }
      TRACE.exiting(SIGNATURE, senderOrReceiver_out);
   }

   private static SxmspfcompType convertComponentType(SxmspfcomponentType component)
   {
      // Copies direction, name and type from the component list entry into the type the
      // aggregation requests expect; component must not be null.
      SxmspfcompType result = new SxmspfcompType();
      TRACE.debugT("convertComponentType(SxmspfcomponentType)", "CompdirectionAsType: "
         + component.getCompdirectionAsType());
      result.setCompdirection(component.getCompdirectionAsType());
      result.setCompname(component.getCompname());
      result.setComptype(component.getComptype());
      TRACE.debugT("convertComponentType(SxmspfcomponentType)", result.toString());
      return result;
   }

   private static HashMap<String, ComponentKey> createComponentHash(SxmspfcomponentType[] componentArr)
   {
      // Keys are the hex encoding of each component's binary ID, matching how rows are looked up;
      // a repeated ID keeps the last entry.
      HashMap<String, ComponentKey> result = new HashMap<String, ComponentKey>(componentArr.length);
      for (int i = 0; i < componentArr.length; i++)
      {
         SxmspfcomponentType component = componentArr[i];
         String idHashKey = Hex.encode(component.getComponentid());

         result.put(idHashKey, CreateAggregatorObjects.createComponentKeyFromR3(component));
      }
      return result;
   }

   private static HashMap<String, CommunicationPartnerKey> createPartnerHash(SxmspfaddressType[] addressArr)
   {
      // Keys are the hex encoding of each address's binary ID, so rows can find their sender or
      // receiver; a repeated ID keeps the last entry.
      HashMap<String, CommunicationPartnerKey> result = new HashMap<String, CommunicationPartnerKey>(addressArr.length);
      for (int i = 0; i < addressArr.length; i++)
      {
         SxmspfaddressType address = addressArr[i];
         String idHashKey = Hex.encode(address.getAddressid());

         result.put(idHashKey, CreateAggregatorObjects.createCommPartnerKeyFromR3(address));
      }
      return result;
   }

   /**
    * The performance profile is always reported as activated.
    * 
    * @return true
    */
   public boolean IsPerformanceProfileActivated()
   {
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE);
      // Returns a constant true without contacting any backend.
      boolean isactive = true;
      TRACE.exiting(SIGNATURE, isactive);
      return isactive;
   }

   /**
    * Retrieves the input help values.
    * 
    * @return SAP_ITSAMXIF4Values.
    */
   public SAP_ITSAMXIF4Values RetreiveInputHelpValues()
   {
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE);
      // redirect the call
      SAP_ITSAMXIF4Values result = (new XIPerfMonUtil()).RetreiveInputHelpValues();
      TRACE.exiting(SIGNATURE);
      return result;
   }

   /**
    * Retrieves all aggregation entities for the period given in the search
    * criteria and returns them as XML.
    * 
    * @param locale the time zone of the user
    * @param SearchCriteria time frame, aggregation interval and filter criteria
    * @param piComponentName name of the PI system
    * @return the XML representation, or null if it could not be generated
    */
   public String RetreiveAllPerfEntitiesForAggrInterval(SAP_ITSAMXILMSLocale locale,
	         SAP_ITSAMXISrchCriteria SearchCriteria, String piComponentName)
   {
      final String SIGNATURE = LogUtil.currentMethod();
      TRACE.entering(SIGNATURE, new Object[] {locale, SearchCriteria, piComponentName});

      // A synthetic overview entry spans the whole search period, so
      // retreiveDetailedPerformanceData queries that period as one interval; the search criteria
      // must hold non-null from and to dates, which are turned into Timestamps there.
      SAP_ITSAMXIPerfOvType aggrInterval = new SAP_ITSAMXIPerfOvType();
      aggrInterval.setFromTime(SearchCriteria.getFromDate());
      aggrInterval.setToTime(SearchCriteria.getToDate());
      aggrInterval.setTimeFrame(SearchCriteria.getTimeInterval());
      aggrInterval.setAggregationInterval(SearchCriteria.getAggregationInterval());

      //Get aggregation entities for the detailed period
      SAP_ITSAMXIPerfAggregation perfAggData = retreiveDetailedPerformanceData(aggrInterval, locale, SearchCriteria,
         piComponentName);
      //transform into stax xml
      String result = null;
      try
      {
         // XML generation failures are only traced, so the method then returns null.
         result = XIPerfMonUtil.toStaxXML(perfAggData,  locale);
      }
      catch (XMLStreamException e)
      {
         TRACE.errorT(SIGNATURE, "Exception thrown from XMLStreamGeneration ", e);
      }
      catch (Exception e)
      {
         TRACE.errorT(SIGNATURE, "Exception thrown from XMLStreamGeneration ", e);
      }

      //return
      return result;
   }   

   /**
    * Merges the measuring points arrays from an object of type SxmspftslType[]
    * and an object of type SAP_ITSAMXIPerfAggrEntity, i.e. updates the min,
    * avg and max value of measuring points (SAP_ITSAMXIPerfDataType) which
    * already exist in oldPerfAggEntity and adds the new ones.
    * 
    * @param measuringPoints
    * @param oldPerfAggEntity
    * @param measuringPointsNames
    * @param msgCount
    * @return aggMPDataArray merged array of type SAP_ITSAMXIPerfDataType[]
    *         based on input params measuringPoints and oldPerfAggEntity
    */
   private SAP_ITSAMXIPerfDataType[] getMergedPerfDataMeasuringPoints(SxmspftslType[] measuringPoints,
      SAP_ITSAMXIPerfAggrEntity oldPerfAggEntity, String[] measuringPointsNames, int msgCount)
   {
      // The signature string is written out by hand and is used only for tracing.
      final String SIGNATURE = "getMergedPerfDataMeasuringPoints(SxmspftslType[] measuringPoints, SAP_ITSAMXIPerfAggrEntity oldPerfAggEntity ,String[] measuringPointsNames, int msgCount)";

      //Dumps needed traces
      String measuringPointsLenght = measuringPoints != null ? Integer.toString(measuringPoints.length) : "null";
      String measuringPointsNamesLenght = measuringPointsNames != null ? Integer.toString(measuringPointsNames.length)
         : "null";
      TRACE.entering(SIGNATURE, new Object[] {measuringPointsLenght + " , " + oldPerfAggEntity + " , "
         + measuringPointsNamesLenght + " , " + msgCount});

      // Null is returned when the measuring points are null or no names are given; callers keep
      // whatever array they had, or leave it unset.
      SAP_ITSAMXIPerfDataType[] aggMPDataArray = null;

      if (measuringPoints == null)
      {
         TRACE.errorT(SIGNATURE, " measuringPoints are null");
      }
      else if (measuringPointsNames == null || measuringPointsNames.length == 0)
      {
         TRACE
            .errorT(
               SIGNATURE,
               "Too low measurement level to record measuring points. Change parameter PERF\\MEASUREMENT_LEVEL to 1 (or higher) in transaction SXMB_ADM.");
      }
      else
      {
         // Create Map for updated measuringPoints
         LinkedHashMap<String, SAP_ITSAMXIPerfDataType> mergedMeasuringPoints = new LinkedHashMap<String, SAP_ITSAMXIPerfDataType>();
         // Existing points are put into the map by module name, so merging updates those same
         // objects in place and keeps their sequence numbers.
         if (oldPerfAggEntity != null)
         {
            SAP_ITSAMXIPerfDataType[] perfDataMeasuringPoints = oldPerfAggEntity.getTimeSpentInModuleArray();
            if (perfDataMeasuringPoints != null)
            {
               for (int l = 0; l < perfDataMeasuringPoints.length; l++)
               {
                  mergedMeasuringPoints.put(perfDataMeasuringPoints[l].getModuleName(), perfDataMeasuringPoints[l]);
               }
            }
         }

         // Points and names are matched by position, so point k is always filed under name k.
         for (int k = 0; k < measuringPoints.length; k++)
         {
            String mpName = measuringPointsNames[k];
            // time values are scaled by 1000 * 1000
            long mpMinTime = (long) (measuringPoints[k].getTsmin().floatValue() * 1000 * 1000);
            float mpAvgTime = measuringPoints[k].getTsavg().floatValue() * 1000 * 1000;
            long mpMaxTime = (long) (measuringPoints[k].getTsmax().floatValue() * 1000 * 1000);

            if (mergedMeasuringPoints.containsKey(mpName))
            {
               SAP_ITSAMXIPerfDataType oldMP = mergedMeasuringPoints.get(mpName);
               // the description holds the message count
               int oldTotalMsgCount = Integer.valueOf(oldMP.getDescription());
               int newTotalMsgCount = oldTotalMsgCount + msgCount;
               SAP_ITSAMXIMinMaxAttr moduleTime = oldMP.getTimeSpentInModule();

               moduleTime.setMaxValue(Math.max(moduleTime.getMaxValue(), mpMaxTime));
               moduleTime.setMinValue(Math.min(moduleTime.getMinValue(), mpMinTime));
               // Weighted by message count: an old average of 100 over 4 messages merged with 600
               // over 1 gives (400 + 600) / 5 = 200.
               moduleTime.setAvgValue((moduleTime.getAvgValue() * oldTotalMsgCount + mpAvgTime * msgCount)
                  / newTotalMsgCount);
               oldMP.setDescription(Integer.toString(newTotalMsgCount));
            }
            else
            {
               SAP_ITSAMXIPerfDataType newMP = new SAP_ITSAMXIPerfDataType();
               newMP.setDescription(Integer.toString(msgCount));
               // New points are numbered after those already present; with three existing points
               // the next one gets "4".
               newMP.setModuleSequenceNr(Integer.toString(mergedMeasuringPoints.size() + 1));
               newMP.setModuleName(mpName);
               SAP_ITSAMXIMinMaxAttr moduleTime = new SAP_ITSAMXIMinMaxAttr();
               moduleTime.setMinValue(mpMinTime);
               moduleTime.setAvgValue(mpAvgTime);
               moduleTime.setMaxValue(mpMaxTime);
               newMP.setTimeSpentInModule(moduleTime);
               mergedMeasuringPoints.put(mpName, newMP);
            }
         }

         // The array follows the map's insertion order: existing points first, then new ones in
         // the order of the name table.
         aggMPDataArray = mergedMeasuringPoints.values().toArray(
            new SAP_ITSAMXIPerfDataType[mergedMeasuringPoints.size()]);
      }

      //Dump return statement
      TRACE.exiting(SIGNATURE, aggMPDataArray != null ? Integer.toString(aggMPDataArray.length) : "null");

      return aggMPDataArray;
   }

} //Class XIAbapPerfMonUtil

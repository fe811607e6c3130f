/*
 * Builds performance-monitoring views for an Adapter Engine: a per-time-frame overview,
 * aggregation entities per message hash, per-module timings, an XML export, CPA input help and
 * retention-interval settings. Data views resolve the component with getJavaPIComponent (null
 * means local), load accumulator objects plus hash metadata through retrievePerformanceDataFromAE,
 * then filter them with matchesSearchCriteria or describe them with createAggrEntity, merging them
 * into weighted averages keyed by interval begin, hash or measuring point name. Each result
 * carries a status object that later steps overwrite. Static fields cache CPA and system-status
 * access across instances; the iFlow name cache is per instance.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.monitoring.retry.RetryManager;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.af.service.statistic.ClusterCommunicationException;
import com.sap.aii.af.service.statistic.IApplicationFactory;
import com.sap.aii.af.service.statistic.IAttribute;
import com.sap.aii.af.service.statistic.IMeasuringPoint;
import com.sap.aii.af.service.statistic.IProfile;
import com.sap.aii.af.service.statistic.Interval;
import com.sap.aii.af.service.statistic.PerformanceMonitorManager;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.af.service.statistic.ProfileManager;
import com.sap.aii.af.service.statistic.bean.ConnectionProperties;
import com.sap.aii.af.service.statistic.bean.ProfileProcessorViBean;
import com.sap.aii.af.service.statistic.bean.ProfileProcessorViBeanException;
import com.sap.aii.af.service.statistic.bean.ProfileProcessorViBeanLocal;
import com.sap.aii.af.service.statistic.impl.MeasuringPoint;
import com.sap.aii.af.service.statistic.impl.PerformanceAccumulatorObject;
import com.sap.aii.af.service.statistic.impl.ProfileHashObject;
import com.sap.aii.af.service.statistic.impl.Util;
import com.sap.aii.af.service.statistic.impl.XPIApplication;
import com.sap.aii.af.service.statistic.proxy.types.p1.ArrayOfWSHashObject;
import com.sap.aii.af.service.statistic.proxy.types.p1.ArrayOfWSHashPerformanceObject;
import com.sap.aii.af.service.statistic.proxy.types.p1.ArrayOfWSMeasuringPoint;
import com.sap.aii.af.service.statistic.proxy.types.p1.WSData;
import com.sap.aii.af.service.statistic.proxy.types.p1.WSHashObject;
import com.sap.aii.af.service.statistic.proxy.types.p1.WSHashPerformanceObject;
import com.sap.aii.af.service.statistic.proxy.types.p1.WSMeasuringPoint;
import com.sap.aii.af.service.statistic.proxy.types.p1.WSPeriod;
import com.sap.aii.af.service.statistic.proxy.types.p1.WSProfile;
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
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIPerfPeriodType;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIPerfRetIntAllSrvNodes;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIPerfRetIntConf;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIPerfRetIntSrvNode;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXISrchCriteria;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXISupportedIntervals;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXITimeToAggrIntr;
import com.sap.aii.mdt.server.compmoni.ComponentMonitoringBean;
import com.sap.aii.rwb.core.XIAdapterFramework;
import com.sap.aii.rwb.core.XIJavaRTCComponent;
import com.sap.aii.rwb.core.XIRTCComponent;
import com.sap.aii.rwb.util.RWBApplication;
import com.sap.aii.security.lib.util.Hex;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.aii.utilxi.misc.api.Pair;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatus;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatusAccess;

import java.io.StringWriter;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Holds no per-call state in fields apart from iFlowsDetailsCache. The retrieval helper must run
 * before the aggregation helpers, which only read the PerformanceDataResult they are handed. Given
 * a null result, those helpers return an empty result with the given or a fresh status.
 */
public class XIPerfMonUtil {
  
  /**
   * release string.
   */
  public static final String VERSION_ID = "$Id: //tc/xpi.rwb/NW750EXT_24_REL/src/_mdt_application_itsam_lib_module/libm/api/com/sap/aii/mdt/itsam/mbeans/performanceMonitor/util/XIPerfMonUtil.java#1 $";
  /**
   *  product & software component-specific trace object
   */
  private static final Trace TRACE = new Trace(VERSION_ID);
  
  /**
   * Minute
   */
  private static final String MINUTE = "MINUTE"; //$NON-NLS-1$
  /**
   * Hourly
   */
  private static final String HOURLY = "HOURLY"; //$NON-NLS-1$

  /**
   * Daily
   */
  private static final String DAILY = "DAILY"; //$NON-NLS-1$
  /**
   * Monthly
   */
  private static final String MONTHLY = "MONTHLY"; //$NON-NLS-1$
  /**
   * Weekly
   */
  private static final String WEEKLY = "WEEKLY"; //$NON-NLS-1$
  /**
   * Annually
   */
  private static final String YEARLY = "ANNUALLY"; //$NON-NLS-1$
  
  /**
   * Look up manager
   */
  static LookupManager cpaLookupManager = null;
  
  /*
   * Retry Manager
   */
  static RetryManager retryManager = null;
  
  
  /**
   * Initial context
   */
  private static InitialContext context;
  
  /**
   * APIAccess
   */
  private static APIAccess apiAccess;
  
  /**
   * System status access.
   */
  private static SystemStatusAccess systemStatusAccess;
  
  /**
   * Creates new instance of XIPerfMonUtil
   */
  public XIPerfMonUtil() {
    /* Default constructor */
  }
  
  /**
   * Retrieves For Performance Over-View Tab header data from Application Engine.
   * 
   * @param SearchCriteria the search criteria
   * @param MaxHits maximum number of hits (not evaluated)
   * @param StartLocation start location for list queries (not evaluated)
   * @param locale user's locale
   * @param piComponentName name of the PI component
   * @return the performance overview data together with the operation status
   */
  @SuppressWarnings("deprecation")
  public SAP_ITSAMXIPerfOvData RetreivePerfOverviewData(SAP_ITSAMXISrchCriteria SearchCriteria,  long MaxHits, long StartLocation, SAP_ITSAMXILMSLocale locale, final String piComponentName)
  {
    final String SIGNATURE = LogUtil.currentMethod();
    TRACE.entering(SIGNATURE, new Object[] { SearchCriteria, MaxHits, StartLocation, locale, piComponentName });
    
    // The status starts as a success and is set to false only by exceptions. Empty or missing
    // runtime data keeps it true and only changes the message, so callers must read the message to
    // tell "no data" apart from real rows.
    SAP_ITSAMXIOpStatus statusObj = new SAP_ITSAMXIOpStatus(); //status object of operation
    statusObj.setErrorInfo("Starting to retreive the overview data");
    statusObj.setStatus(true);
    
    // The locale object carries the user's time-zone ID in its variant. TimeZone yields GMT for an
    // ID it does not recognise, so display times then fall back to GMT instead of failing.
    TimeZone userTimeZone = TimeZone.getTimeZone(locale.getVariant());
    Locale userLocale = XIPerfMonHelperMethods.getUserLocale(locale);
   
    // Two fixed fraction digits and no grouping: 1234.5 seconds becomes "1234.50", with the
    // decimal separator of the user locale, for example "1234,50" for German.
    NumberFormat formatter = NumberFormat.getInstance(userLocale);
    formatter.setGroupingUsed(false);
    formatter.setMinimumFractionDigits(2);
    formatter.setMaximumFractionDigits(2);
    
    // Null means the data are read locally through PerformanceMonitorManager; a non-null component
    // routes retrievePerformanceDataFromAE to the remote proxy.
    XIJavaRTCComponent piComponent = getJavaPIComponent(piComponentName);
    // Keyed by the begin time in milliseconds, so accumulator objects of the same time frame, for
    // example from several hashes or server nodes, merge into one row. LinkedHashMap keeps the
    // rows in the order in which their first object arrived.
    LinkedHashMap<Long, SAP_ITSAMXIPerfOvType> map = new LinkedHashMap<Long, SAP_ITSAMXIPerfOvType>(); //Map to store the performance overview type  
    
    // With null search criteria nothing is loaded, and the caller receives an overview with no
    // rows and the initial status message, still set to true.
    if(SearchCriteria != null)
    {
      boolean ignoreValidation = false;
      // The criteria are not normalized in this method, so a field holding an empty string counts
      // as a set filter and sends every object through matchesSearchCriteria.
      if( SearchCriteria.getInboundChannel() == null && 
          SearchCriteria.getOutboundChannel() == null && 
          SearchCriteria.getSenderParty() == null && 
          SearchCriteria.getSenderService() == null && 
          SearchCriteria.getReceiverParty() == null && 
          SearchCriteria.getReceiverService() == null && 
          SearchCriteria.getServerNode() == null && 
          SearchCriteria.getInterface() == null && 
          SearchCriteria.getInterfaceNamespace() == null && 
          SearchCriteria.getQualityOfService() == null && 
          SearchCriteria.getDirection() == null)
      {
        ignoreValidation = true; // if all values are null then no need to loop or compare for each of the entities 
      }
      
      String interval = SearchCriteria.getAggregationInterval();
      // All three values are required. If any is missing, no data are read and the result is empty
      // with the initial status message.
      if (SearchCriteria.getFromDate() != null && SearchCriteria.getToDate() != null && interval != null) 
      {
        TRACE.debugT(SIGNATURE, "Selected aggregation interval: " + interval);
        
        Timestamp fromTime = new Timestamp(SearchCriteria.getFromDate().getTime()); //from time
        Timestamp toTime = new Timestamp(SearchCriteria.getToDate().getTime());   //to time 
        
        try
        {       
          TRACE.debugT(SIGNATURE, "FromTime :" + dateToString(SearchCriteria.getFromDate()) + " ToTime :" +dateToString(SearchCriteria.getToDate()) );
          PerformanceAccumulatorObject[] perfAccObj = null;
          ProfileHashObject[] hashObjects = null;
          try
          {
        	boolean includeTestMessages = SearchCriteria.getIncludeTestMessages();
            // A null hash asks for all entities, and strict=false turns off the sharp begin/end
            // check of the period; remotely this selects the NonStrictTimePeriod view.
            PerformanceDataResult perfData = retrievePerformanceDataFromAE(piComponent, interval, fromTime, toTime, null, false, includeTestMessages);
            // A null result comes from the remote path when the proxy delivered no data, no hashes
            // or no performance objects. Both arrays then stay null, and the "Nothing returned"
            // branch below reports it.
            if(perfData != null){
              perfAccObj = perfData.perfAccObjs;
              hashObjects = perfData.hashObjects;
              if(perfAccObj == null)
              {
                TRACE.infoT(SIGNATURE, "Runtime returned null value for accumulator object.");
                statusObj.setErrorInfo("Runtime returned null value for accumulator object.");
                statusObj.setStatus(true);
              }
              
              else if(perfAccObj.length <= 0)
              {
                TRACE.infoT(SIGNATURE, "Runtime returned a zero length array for accumaulator object.");
                statusObj.setErrorInfo("Runtime returned a zero length array for accumulator object.");
                statusObj.setStatus(true);
              }
              else{
                TRACE.debugT(SIGNATURE, "Size of performance accumulator object: " + perfAccObj.length);
              }
            }
            
          }
          catch (Exception e) {            
            // Retrieval failures set the status to false. The success message further down is
            // written only while the status is true, so this failure reaches the caller.
            TRACE.errorT(SIGNATURE, "Exception while retrieving performance accumulator. Details: " + e.toString(), e);
            statusObj.setErrorInfo("Exception thrown from runtime " + e);
            statusObj.setStatus(false);
          }
          
        
         // Rows need both the accumulator objects and their metadata. Without hash metadata
         // nothing could be filtered, so the whole retrieval is treated as empty.
         if(perfAccObj != null && perfAccObj.length > 0 && hashObjects != null && hashObjects.length > 0) //check whether performance accumaulator returned a null 
          {
           
            // Index of metadata by hex hash, looked up below with XIPerfMonHexUtil.getHexString of
            // each accumulator hash; a hash without an entry yields null.
            HashMap<String, ProfileHashObject> phomap = new HashMap<String, ProfileHashObject>();
            for (int i = 0; i < hashObjects.length; i++) {
              phomap.put(hashObjects[i].getHashInHex(), hashObjects[i]);
            }
            
            // Short date and time style in the user's locale and zone, used only for the display
            // strings; the raw timestamps are kept separately and used as the map key.
            DateFormat displayFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, userLocale);
            displayFormat.setTimeZone(userTimeZone);
        
            TRACE.debugT(SIGNATURE, "Looking over performance accumulator objects...");
            // Loaded once per call and passed to matchesSearchCriteria, so attribute data types
            // are assigned before values are compared.
            IProfile performanceProfile = getPerformanceProfile();
            // Keeps the unformatted total time in milliseconds per row. The row objects store only
            // formatted strings, and merging needs the raw number.
            HashMap<Long, Double> totalTimemap = new HashMap<Long, Double>();
           
            for(int i=0 ; i < perfAccObj.length ; i++) //looping through no of entries
            {
              try{
                
                if(!ignoreValidation)
                {
                  // If no metadata exists for the hash, pho is null and matchesSearchCriteria
                  // returns true, so such objects are counted instead of being filtered out.
                  ProfileHashObject profHashObject = phomap.get(XIPerfMonHexUtil.getHexString(perfAccObj[i].getHash()));
                  if(!matchesSearchCriteria(profHashObject, SearchCriteria, null, performanceProfile))
                  {
                    continue;
                  }
                }
                
                SAP_ITSAMXIPerfOvType currentUIObject = new SAP_ITSAMXIPerfOvType(); //UI object              
          
                currentUIObject.setTotalMsgCount(perfAccObj[i].getMessageCounter());  //set total number of messages                            
                TRACE.debugT(SIGNATURE, "Message counter: " + perfAccObj[i].getMessageCounter());
              
                currentUIObject.setTotalSize(perfAccObj[i].getMessageSize()); //set message size
                TRACE.debugT(SIGNATURE, "Retry Counter: "+perfAccObj[i].getRetryCounter());
                currentUIObject.setTotalRetry(perfAccObj[i].getRetryCounter()); //retry counter of the message(s)
                
                // Begin and end are copied only when present, each both as a raw timestamp and as
                // a display string in the user's zone.
                if((perfAccObj[i].getInterval()!= null) && ((perfAccObj[i].getInterval().getBeginTimestamp()) != null))
                {             
                  currentUIObject.setFromTime(perfAccObj[i].getInterval().getBeginTimestamp());            
                  currentUIObject.setFromTimeDisp(displayFormat.format(perfAccObj[i].getInterval().getBeginTimestamp()));
                }
                
                if((perfAccObj[i].getInterval()!= null) && ((perfAccObj[i].getInterval().getEndTimestamp()) != null))
                {
                  currentUIObject.setToTime(perfAccObj[i].getInterval().getEndTimestamp());
                  currentUIObject.setToTimeDisp(displayFormat.format(perfAccObj[i].getInterval().getEndTimestamp()));
                }
          
                currentUIObject.setAggregationInterval(interval);
                       
                TRACE.debugT(SIGNATURE, "Hashcode value while setting it to the time frame: "+ XIPerfMonHexUtil.getHexString(perfAccObj[i].getHash()));
               
                //setting the measuring points for the retrieved values from the runtime                
                double avgTime = 0;
                double totalTime = 0;
                // The per-message processing time is taken as the sum of the average times of all
                // measuring points, so a message passing modules that average 120 ms and 80 ms
                // counts as 200 ms.
                List<IMeasuringPoint> mps = perfAccObj[i].getIMeasuringPoints(); //get all the measuring points related to the accumulator objects
                if(mps != null)
                {
                  currentUIObject.setModuleCount(mps.size());
                  for (IMeasuringPoint measuringPoint : mps) // count of all the accumulator measuring points for each accumulator object
                  {
                    TRACE.debugT(SIGNATURE, "Measuring point name :"+measuringPoint.getName()); //traces
                    avgTime += measuringPoint.getAvgTimePeriod();                  
                  }
                }
                
                // Example: avgTime 200 ms with 10 messages gives totalTime 2000 ms; the two
                // setters below divide by 1000 and show "0.20" and "2.00" seconds.
                totalTime = avgTime * perfAccObj[i].getMessageCounter(); //total time taken
                
                //set the other values of the output array            
                currentUIObject.setAvgProcTime(formatter.format(avgTime/1000));
                currentUIObject.setProcTime(formatter.format(totalTime/1000));             
                // The time frame label joins the raw Timestamp strings, not the localized display
                // strings.
                currentUIObject.setTimeFrame(currentUIObject.getFromTime()+" - "+currentUIObject.getToTime());
                // Objects with a zero message counter produce no row and are not merged into an
                // existing one.
                if(currentUIObject.getTotalMsgCount() > 0)
                {
                  long key = currentUIObject.getFromTime().getTime();
                  if(!map.containsKey(key))
                  { 
                    map.put(key, currentUIObject);
                    totalTimemap.put(key, totalTime);
                  }
                  else 
                  {
                    // Merging keeps counts, sizes and retries as sums and recomputes the times
                    // from the raw total. Example: a row with 10 messages and 2000 ms plus a new
                    // object with 5 messages and 500 ms gives 15 messages, "2.50" s total and
                    // 2.5/15 = "0.17" s average.
                    SAP_ITSAMXIPerfOvType oldUIObject = map.get(key);
                    
                    /* Add message count */
                    long newTotalMsgCount = oldUIObject.getTotalMsgCount() + currentUIObject.getTotalMsgCount();
                    
                    /* Add total processing time */
                    double newTotalTime = totalTimemap.get(key) + totalTime;
                    
                    oldUIObject.setTotalMsgCount(newTotalMsgCount);
                    oldUIObject.setTotalSize(oldUIObject.getTotalSize() + currentUIObject.getTotalSize());
                    oldUIObject.setTotalRetry(oldUIObject.getTotalRetry() + currentUIObject.getTotalRetry());
                    oldUIObject.setProcTime(formatter.format(newTotalTime/1000));
                    oldUIObject.setAvgProcTime(formatter.format((newTotalTime/1000)/newTotalMsgCount));                                                                                                                    
                    // New total processing time
                    totalTimemap.put(key, newTotalTime);
                  }
                }
              }
              catch(Exception e)
              {
                // A failing object is logged and skipped. The status is not changed, so the caller
                // is not told that a row or part of one is missing.
                TRACE.errorT(SIGNATURE, "Exception while retrieving complete performance overview " + e);
              }
            }
            
          }
         
          else 
          {         
            // The status stays true here; only the message tells the caller that the runtime
            // delivered no usable data.
            TRACE.infoT(SIGNATURE, "Nothing returned from runtime " + fromTime + ":" +toTime);         
            statusObj.setErrorInfo("Nothing returned from runtime"); 
          }
          // A failure status set by the inner catch is kept; otherwise success is reported here.
          if(statusObj.getStatus())
          {
            statusObj.setErrorInfo("Successfully retrieved performance overview type");
          }
        }
        catch (Exception e) {
          TRACE.errorT(SIGNATURE, "Exception while retrieving performance overview type " + e.getMessage(), e);
          statusObj.setStatus(false);
          statusObj.setErrorInfo("Exception while retrieving performance overview type " + e);
        }
        catch (Error err) {
          // Errors are caught as well, so an error thrown in this path, such as a memory error,
          // ends with a false status instead of propagating to the caller.
          TRACE.errorT(SIGNATURE, "Error while retrieving performance overview type " + err.getMessage(), err);
          statusObj.setStatus(false);
          statusObj.setErrorInfo("Error while retrieving performance overview type " + err);
        }
      }
    }
    // With no rows, the overview array stays null rather than an empty array, so callers must
    // check for null.
    SAP_ITSAMXIPerfOvData performanceOverview = new SAP_ITSAMXIPerfOvData();
    performanceOverview.setPerformanceOverview(null);
    TRACE.debugT(SIGNATURE, "Map size is: "+map.size());
    if(map.size() > 0)
    {
      // Rows appear in the insertion order of their begin-time key. That is the order in which the
      // runtime returned the first object of each frame, not a sorted order.
      performanceOverview.setPerformanceOverview(map.values().toArray(new SAP_ITSAMXIPerfOvType[map.size()]));
    }
    performanceOverview.setAggregatedOperationResult(statusObj);    
    TRACE.exiting(SIGNATURE);
    
    return performanceOverview;
  }
  

  
  /**
   * Retreive Input Help values from CPA Cache
   * 
   * @return the input help values for channels, parties, services, interfaces, namespaces and server nodes
   */
  public SAP_ITSAMXIF4Values RetreiveInputHelpValues(){
    String SIGNATURE = LogUtil.currentMethod();
    TRACE.entering(SIGNATURE);
    
    // Fills the input help in three independent stages: CPA names, interface names and namespaces,
    // then cluster nodes. Each stage catches its own exceptions, so the others can still fill
    // their arrays.
    SAP_ITSAMXIF4Values  InputHelpObj = new SAP_ITSAMXIF4Values();
    
    
    // The lists start empty. When no lookup manager is available or the CPA call fails, the
    // channel, party and service arrays are therefore set as zero-length arrays rather than null.
    LinkedList<Channel> ChannelList = new LinkedList<Channel>();
    LinkedList<Party> PartyList = new LinkedList<Party>();
    LinkedList<Service> ServiceList = new LinkedList<Service>();
    
    List<String> TempChannelList = new ArrayList<String>();
    List<String> TempPartyList = new ArrayList<String>();
    List<String> TempServiceList = new ArrayList<String>();
    
    SAP_ITSAMXIOpStatus statusObj = new SAP_ITSAMXIOpStatus();
    statusObj.setStatus(true);
    
    LookupManager cpaLookupManager = getLookupManager();
    
    try 
    {
      if(cpaLookupManager != null)
      {
        // The three calls share one try, so an exception while reading parties keeps the channels
        // already read but leaves parties and services empty.
        ChannelList = cpaLookupManager.getAllCPAObjects(CPAObjectType.CHANNEL);
        PartyList = cpaLookupManager.getAllCPAObjects(CPAObjectType.PARTY);        
        ServiceList = cpaLookupManager.getAllCPAObjects(CPAObjectType.SERVICE);        
      }      
    }
    catch (CPAException e) 
    {
      TRACE.errorT(SIGNATURE, "Exception while retrieving channels/parties/services "+ e.getMessage());
      statusObj.setStatus(false);
      statusObj.setErrorInfo("Exception while retrieving channels/parties/services "+ e.getMessage());
    } 
    
    if(ChannelList.size() > 0)
    {
      Iterator<Channel> channelIter = ChannelList.iterator();
      /*Copy all channel names to the string*/
      while (channelIter.hasNext()) 
      {
        String channelElement  = channelIter.next().getChannelName();
        // Only names accepted by XIPerfMonHelperMethods.checkNotNull are offered, so the arrays
        // can be shorter than the CPA object lists.
        if (XIPerfMonHelperMethods.checkNotNull(channelElement)){
          TempChannelList.add(channelElement);
        }
      }
    }
    
    if(PartyList.size() > 0)
    {
      Iterator<Party> partyIter = PartyList.iterator();
      /*Copy all party names to the string*/
      while (partyIter.hasNext()) 
      {
        String partyElement  = partyIter.next().getParty();
        if (XIPerfMonHelperMethods.checkNotNull(partyElement)){
          TempPartyList.add(partyElement);
        }
      }
    }
    
    if(ServiceList.size() > 0)
    {
      Iterator<Service> compIter = ServiceList.iterator();
      /*Copy all service names to the string*/
      while (compIter.hasNext()) 
      {
        String compElement  = compIter.next().getService();
        if (XIPerfMonHelperMethods.checkNotNull(compElement)){
          TempServiceList.add(compElement);
        }
      }
    }
    
    
    // Sized arrays are passed to toArray so the results have the exact String[] type the setters
    // expect.
    String[] ChannelArr = new String[TempChannelList.size()];
    ChannelArr = TempChannelList.toArray(ChannelArr);
    String[] PartyArr = new String[TempPartyList.size()];
    PartyArr = TempPartyList.toArray(PartyArr);
    String[] ServiceArr = new String[TempServiceList.size()];
    ServiceArr = TempServiceList.toArray(ServiceArr);
    
    InputHelpObj.setChannels(ChannelArr);
    InputHelpObj.setParties(PartyArr);
    InputHelpObj.setComponents(ServiceArr);
    
    List<String> interfacesOut = new ArrayList<String>();
    List<String> interfaceNamespacesOut = new ArrayList<String>();

    try {
      // Bindings supply the interface names (action name) and namespaces (action namespace)
      // offered in the input help.
      LinkedList<Binding> cpaList = cpaLookupManager.getAllCPAObjects(CPAObjectType.BINDING);

      interfacesOut.clear();
      interfaceNamespacesOut.clear();

      if (cpaList != null)
      {
        for (CPAObject currentCPAObject : cpaList)
        {
          if ( (currentCPAObject != null) && (currentCPAObject instanceof Binding) )
          {
            Binding binding = (Binding) currentCPAObject;

            String interfaceName = binding.getActionName();
            String interfaceNamespace = binding.getActionNamespace();

            // Null values and the wildcard "*" are skipped, and the contains check keeps each name
            // once. Because that check is linear, collecting is quadratic in the number of
            // distinct names.
            if ( (interfaceName != null) && (!interfaceName.equals("*")) && (!interfacesOut.contains(interfaceName)) )
            {
              interfacesOut.add(interfaceName);
            }

            if ( (interfaceNamespace != null) && (!interfaceNamespace.equals("*")) && (!interfaceNamespacesOut.contains(interfaceNamespace)) )
            {
              interfaceNamespacesOut.add(interfaceNamespace);
            }
          }
        }
      }
    
      // sort all arrays abc
      Collections.sort(interfaceNamespacesOut, new Comparator<String>() {
        public int compare(String o1, String o2) {
          return o1.compareToIgnoreCase(o2);
        }     
      });   
      
      // Case-insensitive order: "alpha", "Beta", "gamma" stay in that order, while plain String
      // order would put "Beta" first because capitals sort before lower case.
      Collections.sort(interfacesOut, new Comparator<String>() {
        public int compare(String o1, String o2) {     
          return o1.compareToIgnoreCase(o2);
        }     
      });
      
    }
    catch (Exception exceptionFromAF)
    {
      // Any failure in reading or sorting bindings sets a false status, but the later stages may
      // set the status back to true.
      TRACE.errorT(SIGNATURE, "Exception in AF API while retreiving Namespace/Interface "+ exceptionFromAF.getMessage());
      statusObj.setStatus(false);
      statusObj.setErrorInfo("Exception in AF API while retreiving Namespace/Interface "+ exceptionFromAF.getMessage());
    }
    try 
    {
      // Each stage writes the status unconditionally on success, so the final status and message
      // describe the last stage that wrote them, not the worst one.
      if(interfaceNamespacesOut != null && interfaceNamespacesOut.size() > 0)
      {
        String[] objectNames1 = new String[interfaceNamespacesOut.size()];
        // Copied element by element into a String[]. Nothing is set when the list is empty, so the
        // namespace field then keeps its default.
        for(int i=0; i < interfaceNamespacesOut.size() ; i++)
        {          
          objectNames1[i] = interfaceNamespacesOut.get(i);
        }
        InputHelpObj.setInterfaceNamespaces(objectNames1);
        statusObj.setStatus(true);
        statusObj.setErrorInfo("Successfully retreived all NAMESPACE objects from CPA");
      }
    }
    
    catch (Exception e) {
      TRACE.errorT(SIGNATURE,"Exception while copying Namespace objects to objectlist "+ e.getMessage());
      statusObj.setStatus(false);
      statusObj.setErrorInfo("Exception while copying Namespace objects to objectlist "+ e.getMessage());
    }
    try{
    if(interfacesOut != null && interfacesOut.size() > 0)
    {
      String[] objectNames2 = new String[interfacesOut.size()];
      for(int i=0; i < interfacesOut.size() ; i++)
      {
        objectNames2[i] = interfacesOut.get(i);
      }
      InputHelpObj.setInterfaces(objectNames2);
      statusObj.setStatus(true);
      statusObj.setErrorInfo("Successfully retreived all INTERFACE objects from CPA");      
    }
    }
    catch (Exception e) {
      TRACE.errorT(SIGNATURE,"Exception while copying Interface objects to objectlist "+ e.getMessage()); 
      statusObj.setStatus(false);
      statusObj.setErrorInfo("Exception while copying Interface objects to objectlist "+ e.getMessage());
    }
    // Looks up the messaging API again on every call. If the lookup fails, systemStatusAccess
    // keeps its earlier value; if that value is null, the next line throws and the catch below
    // reports a false status.
    initializeSystemStatusAcess();
    try
    {
      SystemStatus systemStatus = systemStatusAccess.getSystemStatus();      
      statusObj.setErrorInfo("Retreiving All Cluster Nodes from System Status");
      // Cluster node names come straight from the system status, with no filtering or sorting.
      String[] allServerNodesString = systemStatus.getClusterNodes();
      InputHelpObj.setServerNodes(allServerNodesString);
      statusObj.setErrorInfo("Successfully retreived All Cluster Nodes");
      statusObj.setStatus(true);
    }
    catch(Exception e)
    {
      TRACE.errorT(SIGNATURE, "Exception while retrieving cluster nodes "+e.getMessage());
      statusObj.setStatus(false);
      statusObj.setErrorInfo("Exception while retrieving cluster nodes" +e.getMessage());
    }
    // The status is attached whether or not the cluster nodes could be read.
    InputHelpObj.setOpResult(statusObj);
    TRACE.exiting(SIGNATURE);      
    return InputHelpObj;
  }
  
  /**
   * Is Performance profile is activated call to the runtime.
   * @return true if activated otherwise false 
   */
  public boolean IsPerformanceProfileActivated(){
    String SIGNATURE = LogUtil.currentMethod();
    TRACE.entering(SIGNATURE);
    // Reads the static activation flag of the performance runtime; no other server node is
    // queried.
    boolean isactive = PerformanceMonitorManager.ACTIVE;   
    return TRACE.exiting(SIGNATURE,isactive);    
  }
  
  
  //helper methods
  
  /**
   * Performance data result.
   */
  class PerformanceDataResult {
    
    /**
     *  performance accumulator objects
     */
    PerformanceAccumulatorObject[] perfAccObjs;
    
    /**
     *  Profile hash objects
     */
    ProfileHashObject[] hashObjects;
    
  }
  
  
  /**
   * 
   * Method returns the performance data.
   * 
   * For the local Adapter Engine the data are loaded via the PerformanceMonitorManager,
   * for a remote Adapter Engine via the profile processor proxy.
   * 
   * @param adapterEngine adapter engine
   * @param interval aggregation time interval
   * @param fromTime begin timestamp
   * @param toTime end timestamp
   * @param hashCode the hash identifies the data
   * @param strictPeriodBeginEndTimeCheck controles if the time interval has to match sharp respectively interval - tollerated difference
   * @param includeTestMessages controls if test message data has to be accounted in performance data
   * @return the performance data
   * @throws RemoteDataRetrieveException
   * @throws LocalDataRetrieveException
   */
  private PerformanceDataResult retrievePerformanceDataFromAE(final XIJavaRTCComponent adapterEngine, final String interval, final Timestamp fromTime,
      final Timestamp toTime, final String hashCode, final boolean strictPeriodBeginEndTimeCheck, final boolean includeTestMessages) throws LocalDataRetrieveException,
      RemoteDataRetrieveException {

    final String SIGNATURE = LogUtil.currentMethod();
    TRACE.entering(SIGNATURE, new Object[] {adapterEngine != null ? adapterEngine.getSldInstanceName() : "null", interval, fromTime, toTime, hashCode, strictPeriodBeginEndTimeCheck, includeTestMessages });

    long startTime = System.currentTimeMillis();

    // Maps the UI interval name to a PeriodType, ignoring case. The yearly constant holds
    // "ANNUALLY", so "annually" is the accepted spelling. Any other name throws
    // IllegalArgumentException, which is not declared, and a null interval throws
    // NullPointerException; callers catch Exception to cover both.
    PeriodType periodType = null;
    if (interval.equalsIgnoreCase(MINUTE)) {
      periodType = PeriodType.MINUTE;
    } else if (interval.equalsIgnoreCase(HOURLY)) {
      periodType = PeriodType.HOURLY;
    } else if (interval.equalsIgnoreCase(DAILY)) {
      periodType = PeriodType.DAILY;
    } else if (interval.equalsIgnoreCase(MONTHLY)) {
      periodType = PeriodType.MONTHLY;
    } else if (interval.equalsIgnoreCase(WEEKLY)) {
      periodType = PeriodType.WEEKLY;
    } else if (interval.equalsIgnoreCase(YEARLY)) {
      periodType = PeriodType.ANNUALLY;
    } else {
      throw new IllegalArgumentException("Invalid interval type: " + interval);
    }

    TRACE.debugT(SIGNATURE, " periodType = " + (periodType != null ? periodType.getPeriodTypeName() : "null"));

    // Both fields stay null until a path fills them; the remote path can also return null instead
    // of this object.
    PerformanceDataResult result = new PerformanceDataResult();

    // A non-null engine means remote access through the profile processor proxy; null means the
    // local PerformanceMonitorManager.
    if (adapterEngine != null) {
      TRACE.debugT(SIGNATURE, "Do remote call to performance data runtime...");

      ProfileProcessorViBeanLocal vi = null;
      try {
        // create Virtual interface
        InitialContext ic = new InitialContext();
        // Resolves the local EJB interface of the profile processor bean by its JNDI name. The
        // bean then performs the web-service call to the remote engine.
        vi = (ProfileProcessorViBeanLocal) ic.lookup("ejb:/appName=sap.com/com.sap.aii.af.service.profile.proxy, jarName=com_sap.xpi.profile.wsproxy.module.jar, beanName=ProfileProcessorViBean, interfaceName=com.sap.aii.af.service.statistic.bean.ProfileProcessorViBeanLocal");
        
        // This exception is thrown inside a try that catches only naming and bean exceptions, so
        // it leaves the method unwrapped.
        if (vi == null) {
          RemoteDataRetrieveException ex = new RemoteDataRetrieveException("ServiceException in Method: " + SIGNATURE + ". ViewException: vi is NULL.");
          TRACE.traceThrowable(Trace.SEVERITY_ERROR, SIGNATURE, ex);
          throw ex;
        }
        
        // The same user and password from XIRTCComponent are set both as the connection
        // credentials and as the service user.
        ConnectionProperties connectionProperties = new ConnectionProperties();
        connectionProperties.setUserAndPassRequired(true);
        connectionProperties.setUser(XIRTCComponent.getUser());
        connectionProperties.setPassword(XIRTCComponent.getPassword());
        
        connectionProperties.setServiceUserNameRWB(XIRTCComponent.getUser());
        connectionProperties.setServiceUserPasswordRWB(XIRTCComponent.getPassword());
        
        RWBApplication rwbApplication = RWBApplication.instance();
        // The configuration for the component name decides whether HTTPS is used, and the choice
        // selects either the secure or the plain host and port pair.
        if(rwbApplication.isHttpsRequired(XIRTCComponent.extractName(adapterEngine.getName()))) {
          connectionProperties.setHttpsConnection(true);
          connectionProperties.setHost(adapterEngine.getSecureHost());
          connectionProperties.setPort(adapterEngine.getSecurePort());
        } else {
          connectionProperties.setHttpsConnection(false);
          connectionProperties.setHost(adapterEngine.getHost());
          connectionProperties.setPort(adapterEngine.getPort());
        }
        // The proxy must be initialized with these connection properties before getWSData is
        // called further down.
        vi.createAndInitializeProfileProcessorViInstance(connectionProperties);
                
      } catch (NamingException e) {
        TRACE.errorT(SIGNATURE, "NamingException: Failed to get virtual proxy interface. Message: " + e.toString(), e);
        throw new RemoteDataRetrieveException("Exception while retrieving performance data from remote Adapter Engine " + adapterEngine.getSldInstanceName()
            + ".", e);
      } catch (ProfileProcessorViBeanException e) {
        TRACE.errorT(SIGNATURE, "ProfileProcessorViBeanException: Failed to get virtual proxy interface. Message: " + e.toString(), e);
        throw new RemoteDataRetrieveException("Exception while retrieving performance data from remote Adapter Engine " + adapterEngine.getSldInstanceName()
            + ".", e);
      }

      // Begin and end are sent as UTC calendars. setTimeInMillis keeps the same instant, so the
      // zone and the German locale change only how the calendar fields are expressed, not the
      // moment requested.
      WSPeriod wSPeriod = new WSPeriod();
      wSPeriod.setPeriodType(periodType.getPeriodTypeName());

      Calendar begin = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.GERMANY);
      begin.setTimeInMillis(fromTime.getTime());
      XMLGregorianCalendar gcBegin = ProfileProcessorViBean.asXMLGregorianCalendar(begin);
      wSPeriod.setBeginPeriod(gcBegin);

      Calendar end = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.GERMANY);
      end.setTimeInMillis(toTime.getTime());
      XMLGregorianCalendar gcEnd = ProfileProcessorViBean.asXMLGregorianCalendar(end);
      wSPeriod.setEndPeriod(gcEnd);

      TRACE.debugT(SIGNATURE, "WSPeriod: " + wSPeriod);

      WSProfile wSProfile = new WSProfile();
      wSProfile.setApplicationKey(IApplicationFactory.XPI_PERFORMANCE_STATISTIC);
      // Together with the application key, this names the performance profile whose data the
      // remote engine returns.
      wSProfile.setProfileKey("XPI_PERFORMANCE");

      // The NonStrictTimePeriod view is requested only when the caller turns off the strict
      // begin/end check.
      if (!strictPeriodBeginEndTimeCheck) {
        wSProfile.setViewKey("NonStrictTimePeriod");
      }

      TRACE.debugT(SIGNATURE, "WSProfile: " + wSProfile);

      WSData wsData = null;
      try {
        try {
          // clearLock runs in finally, so it also runs when getWSData throws; in that case it
          // receives null because the assignment never happened.
          wsData = vi.getWSData(wSProfile, wSPeriod);
          TRACE.debugT(SIGNATURE, "Got the WS data for performance profile");
        } finally {
          vi.clearLock(wsData);
        }

        // Here and in the empty-array checks below, the method returns null directly and skips the
        // timing and exiting traces at the end. Callers treat null as no data.
        if (wsData == null) {
          TRACE.debugT(SIGNATURE, "The WS data object is NULL.");
          return null;
        }

        ArrayOfWSHashObject arrOfWSHashObject = wsData.getWSHash();
        WSHashObject[] wsHashes = ProfileProcessorViBean.arrayOfWSHashObjectToArray(arrOfWSHashObject);

        if (wsHashes == null) {
          TRACE.debugT(SIGNATURE, "The WS hash data array is NULL.");
          return null;
        }
        if (wsHashes.length == 0) {
          TRACE.debugT(SIGNATURE, "The WS hash data array is EMPTY.");
          return null;
        }

        // Keyed by the hex encoding of the hash. When hashCode is given, only the matching entity
        // is kept, so an unknown hash leaves the map empty and later drops every performance
        // object.
        Map<String, ProfileHashObject> profileHashes = new HashMap<String, ProfileHashObject>();
        for (WSHashObject wsHash : wsHashes) {
          String hashString = Hex.encode(wsHash.getHash());

          if (hashCode == null || hashCode.equals(hashString)) {
            TRACE.debugT(SIGNATURE, "Adding hash " + hashString);
            ProfileHashObject profileHash = new ProfileHashObject(wsHash.getHash(), wsHash.getMetadata());
            profileHashes.put(hashString, profileHash);
          }
        }

        // The metadata array is stored before the performance array is checked. If that array
        // turns out to be null or empty, null is returned and this assignment is discarded along
        // with the result.
        ProfileHashObject[] hashObjectsArray = profileHashes.values().toArray(new ProfileHashObject[profileHashes.size()]);
        result.hashObjects = hashObjectsArray;

        ArrayOfWSHashPerformanceObject arrOfWSHashPerformanceObject = wsData.getWSHashPerformance();
        WSHashPerformanceObject[] wsPerfObjs = ProfileProcessorViBean.arrayOfWSHashPerformanceObjectToArray(arrOfWSHashPerformanceObject);

        if (wsPerfObjs == null) {
          TRACE.debugT(SIGNATURE, "The WS perf obj data array is NULL.");
          return null;
        }
        if (wsPerfObjs.length == 0) {
          TRACE.debugT(SIGNATURE, "The WS perf obj data array is EMPTY.");
          return null;
        }

        ArrayList<PerformanceAccumulatorObject> perfAccObjs = new ArrayList<PerformanceAccumulatorObject>(wsPerfObjs.length);

        for (WSHashPerformanceObject wsPerfObj : wsPerfObjs) {
          byte[] hash = wsPerfObj.getHash();
          String hashString = Hex.encode(hash);

          // Performance objects whose hash has no kept metadata are dropped, whether the hashCode
          // filter removed it or it was never delivered.
          if (profileHashes.containsKey(hashString)) {
            ProfileHashObject pho = profileHashes.get(hashString);

            if (pho != null) {
              IAttribute[] aIAttribute = pho.getIAttributes();
              boolean isTestMessage = false;
              // Marks a test message when the attribute TSTMSG holds "true" or "1", ignoring case:
              // "TRUE" counts, "yes" does not. The loop stops at the first match.
              for (int k = 0; aIAttribute != null && k < aIAttribute.length && !isTestMessage; k++) {
                isTestMessage |= "TSTMSG".equals(aIAttribute[k].getIAttributeName()) 
                    && aIAttribute[k].getIAttributeValue() != null
                    && ("true".equalsIgnoreCase(aIAttribute[k].getIAttributeValue().toString()) || "1".equalsIgnoreCase(aIAttribute[k].getIAttributeValue().toString()));
              }

              pho.freeMemory();

              // Test-message data enter the result only when the caller asked for them.
              if (!isTestMessage || includeTestMessages) {
                ArrayOfWSMeasuringPoint arrayOfWSMeasuringPoint = wsPerfObj.getWSMeasuringPoint();
                WSMeasuringPoint[] wsMeasuringPoints = ProfileProcessorViBean.arrayOfWSMeasuringPointToArray(arrayOfWSMeasuringPoint);
                // Rebuilds local measuring points from the web-service objects, with name,
                // sequence and average, minimum and maximum times, keeping their order.
                ArrayList<MeasuringPoint> measuringPoints = new ArrayList<MeasuringPoint>(wsMeasuringPoints.length);
                for (int j = 0; j < wsMeasuringPoints.length; j++) {
                  WSMeasuringPoint wsMP = wsMeasuringPoints[j];
                  MeasuringPoint mp = new MeasuringPoint(wsMP.getName());
                  mp.setSequence(wsMP.getSequence());
                  mp.setAvgTimePeriod(wsMP.getAvgValue());
                  mp.setMinTimePeriod(wsMP.getMinValue());
                  mp.setMaxTimePeriod(wsMP.getMaxValue());
                  measuringPoints.add(mp);
                }

                // The period type reported by the remote object wins; the requested one is used
                // only when the object carries none.
                String timePeriodTypeString = wsPerfObj.getTimePeriodType();
                PeriodType returnPeriodType = periodType;
                if (timePeriodTypeString != null) {
                  returnPeriodType = PeriodType.getPeriodType(timePeriodTypeString);
                }

                Calendar beginCal = ProfileProcessorViBean.asCalendar(wsPerfObj.getTimePeriodBegin()); 
                Calendar endCal = ProfileProcessorViBean.asCalendar(wsPerfObj.getTimePeriodEnd());
                
                // Builds the same accumulator type the local path returns, so callers need not
                // know which path supplied the data.
                PerformanceAccumulatorObject perfAccObj = new PerformanceAccumulatorObject(hash, returnPeriodType, new Interval(new Timestamp(beginCal.getTimeInMillis()),
                    new Timestamp(endCal.getTimeInMillis())), wsPerfObj.getMaxRetry(), wsPerfObj.getMinRetry(), wsPerfObj.getAvgRetryFloat(), wsPerfObj.getMaxSize(),
                    wsPerfObj.getMinSize(), wsPerfObj.getAvgSize(), wsPerfObj.getCounter(), measuringPoints.toArray(new MeasuringPoint[measuringPoints.size()]));
            
                perfAccObjs.add(perfAccObj);
              }
            }
          }
        }

        result.perfAccObjs = perfAccObjs.toArray(new PerformanceAccumulatorObject[perfAccObjs.size()]);

      } catch (Exception e) {
        // Every exception in this block, including those raised while converting the web-service
        // data, is wrapped into a RemoteDataRetrieveException naming the engine.
        TRACE.errorT(SIGNATURE, "Exception: Failed retireve performance data. Details: " + e.toString(), e);
        throw new RemoteDataRetrieveException("Exception while retrieving performance data from remote Adapter Engine " + adapterEngine.getSldInstanceName()
            + ".", e);
      }
    } else
    // local call
    {
      TRACE.debugT(SIGNATURE, "Do local call to performance data runtime...");

      try {

        TRACE.debugT(SIGNATURE, "Performance runtime is active = " + PerformanceMonitorManager.ACTIVE);

        // The local manager receives the same period type, range and strict flag as the remote
        // request.
        PerformanceAccumulatorObject[] perfAccObjs = PerformanceMonitorManager.getInstance().getPerformanceData(periodType, fromTime, toTime,
            strictPeriodBeginEndTimeCheck);

        if (perfAccObjs == null) {
          TRACE.debugT(SIGNATURE, "Call to PerformanceMonitorManager.getPerformanceData() returned null");
        } else {
          TRACE.debugT(SIGNATURE, "Call to PerformanceMonitorManager.getPerformanceData() returned " + perfAccObjs.length + " results");
        }
        ProfileHashObject[] hashObjects = null;
        List<PerformanceAccumulatorObject> perfAccObjsResult = new LinkedList<PerformanceAccumulatorObject>();
        if (perfAccObjs != null) {
          // When a hash is given, only accumulator objects whose hex-encoded hash equals it are
          // kept.
          if (hashCode != null) {
            for (int i = 0; i < perfAccObjs.length; i++) {
              if (hashCode.equals(Hex.encode(perfAccObjs[i].getHash()))) {
                perfAccObjsResult.add(perfAccObjs[i]);
              }
            }
            TRACE.debugT(SIGNATURE, "Hashcode " + hashCode + " matches to " + perfAccObjsResult.size() + " results");
          } else {
            // Copied into a LinkedList because the list from Arrays.asList has a fixed size, and
            // the iterator.remove calls below would throw UnsupportedOperationException on it.
            perfAccObjsResult = new LinkedList<PerformanceAccumulatorObject>(Arrays.asList(perfAccObjs));
          }
          perfAccObjs = perfAccObjsResult.toArray(new PerformanceAccumulatorObject[perfAccObjsResult.size()]);
          // Metadata are fetched only for the objects that survived the hash filter. A null answer
          // becomes an empty array, so the loop below treats every object as lacking metadata.
          hashObjects = PerformanceMonitorManager.getInstance().getProfileHashObjectsForPerformanceData(perfAccObjs);
          if (hashObjects == null) {
            hashObjects = new ProfileHashObject[0];
          }

          Map<String, ProfileHashObject> profileHashesMap = new HashMap<String, ProfileHashObject>();

          for (ProfileHashObject profileHash : hashObjects) {
            profileHashesMap.put(Hex.encode(profileHash.getHash()), profileHash);
          }

          Iterator<PerformanceAccumulatorObject> iterator = perfAccObjsResult.iterator();
          while (iterator.hasNext()) {
            PerformanceAccumulatorObject performanceAccumulatorObject = iterator.next();
            byte[] hash = performanceAccumulatorObject.getHash();
            String hashString = Hex.encode(hash);

            ProfileHashObject pho = profileHashesMap.get(hashString);

            // Objects without metadata are removed, so the local result contains no performance
            // object that lacks describing attributes.
            if (pho == null) {
              iterator.remove();
              continue;
            }

            IAttribute[] aIAttribute = pho.getIAttributes();
            boolean isTestMessage = false;
            for (int k = 0; aIAttribute != null && k < aIAttribute.length && !isTestMessage; k++) {
              isTestMessage |= "TSTMSG".equals(aIAttribute[k].getIAttributeName()) 
                  && aIAttribute[k].getIAttributeValue() != null
                  && ("true".equalsIgnoreCase(aIAttribute[k].getIAttributeValue().toString()) || "1".equalsIgnoreCase(aIAttribute[k].getIAttributeValue().toString()));
            }
            
            pho.freeMemory();
            
            // Same test-message rule as on the remote path: "true" or "1" in TSTMSG marks the
            // object, and it is removed unless test messages were requested.
            if (isTestMessage && !includeTestMessages) {
              iterator.remove();
            }
          }

          // The array is rebuilt so it reflects the iterator's removals. hashObjects still lists
          // the metadata of objects removed as test messages.
          perfAccObjs = perfAccObjsResult.toArray(new PerformanceAccumulatorObject[perfAccObjsResult.size()]);
        }

        // If the manager returned null, both fields end up null, which callers report as a null
        // accumulator.
        result.perfAccObjs = perfAccObjs;
        result.hashObjects = hashObjects;

      } catch (ProfileException pe) {
        // Profile and cluster failures are wrapped; other runtime exceptions, such as the interval
        // error above, pass through unchanged.
        throw new LocalDataRetrieveException("Exception while retrieving performance data locally.", pe);
      } catch (ClusterCommunicationException cce) {
        throw new LocalDataRetrieveException("Exception while retrieving performance data locally.", cce);
      }
    }

    long endTime = System.currentTimeMillis() - startTime;
    TRACE.debugT(SIGNATURE, "In " + endTime + " milliseconds are returned " + (result.perfAccObjs != null ? result.perfAccObjs.length : 0)
        + " PerformanceAccumulatorObject and " + (result.hashObjects != null ? result.hashObjects.length : 0) + " ProfileHashObject");

    TRACE.exiting(SIGNATURE);
    return result;
  }

  /**
   * 
   * Return the performance profile.
   * 
   * @return the performance profile
   * 
   */
  private IProfile getPerformanceProfile() {
    // Returns the profile used to give hash attributes their data types before their values are
    // read or compared.
    return ProfileManager.getIProfile(XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION, "XPI_PERFORMANCE");
  }
  
  
  /**
   * Retreives Performance module data from the Runtime. No need to filter the data here
   * 
   * @param AggrEntityHashCode the hash of the aggregation entity
   * @param PerfTimePeriod aggregation time interval
   * @param locale user's locale
   * @param piComponentName name of the PI component
   * @return the performance module data
   */
  public SAP_ITSAMXIPerfData RetrivePerformanceModuleData(String AggrEntityHashCode, SAP_ITSAMXIPerfOvType PerfTimePeriod,SAP_ITSAMXILMSLocale locale, final String piComponentName)
  {
    String SIGNATURE = LogUtil.currentMethod();
    TRACE.entering(SIGNATURE);
    
    // Both times of the selected row must be set. A null value throws here, before any status
    // object exists.
    Timestamp fromTime = new Timestamp(PerfTimePeriod.getFromTime().getTime()); //Start date of aggregation interval
    Timestamp toTime = new Timestamp(PerfTimePeriod.getToTime().getTime()); //End date of aggregation interval   
    TRACE.debugT(SIGNATURE, "Converted fromTime "+fromTime+" -  Converted toTime "+ toTime);    
    String interval = StringUtil.asString( PerfTimePeriod.getAggregationInterval(), true ); //aggregation interval 
       
    XIJavaRTCComponent piComponent = getJavaPIComponent(piComponentName);
    SAP_ITSAMXIOpStatus statusObj = null;
    // Test messages are included unconditionally for module details, unlike the overview and
    // aggregation calls, which follow the search criteria.
    boolean includeTestMessages = true;
    PerformanceDataResult perfData = null;
    
    try 
    {
      // The strict period check plus the entity's hash restrict the data to that one entity within
      // the selected frame.
      perfData = retrievePerformanceDataFromAE(piComponent, interval, fromTime, toTime, AggrEntityHashCode, true, includeTestMessages);

    } catch (Exception e) {
      // On failure, perfData stays null and the helper receives a status already set to false, so
      // the result has no module data but reports the error.
      TRACE.catching(SIGNATURE, e);

      TRACE.errorT(SIGNATURE, "Exception while retrieving performance accumulator" + e.toString());
      statusObj = new SAP_ITSAMXIOpStatus();
      statusObj.setStatus(false);
      statusObj.setErrorInfo("Exception while retrieving performance accumulator" + e.toString());
    }
    SAP_ITSAMXIPerfData resultPerfData = retrivePerformanceModuleData(AggrEntityHashCode, fromTime, toTime, interval, locale, piComponentName, piComponent, perfData, statusObj);
    TRACE.exiting(SIGNATURE);
    
    return resultPerfData;
    
  }
  
  /**
   * 
   * Retrieves Performance module data from the Runtime so the service NodeConsole or User Interface can consume it.
   * 
   * @param AggrEntityHashCode the Hash Code of an Performance Accu Object
   * @param fromTime the From - Time
   * @param toTime the To - Time
   * @param interval the Interval
   * @param locale the Locale of the Requester
   * @param piComponentName PI Component Name (Whether its local or on a remote AE its fetched)
   * @param piComponent the PI Component
   * @param perfData the Performance Data Results
   * @param statusObj the Status Object
   * @return the Performance Module Data for a Performance Module
   */
  public SAP_ITSAMXIPerfData retrivePerformanceModuleData(String AggrEntityHashCode, Timestamp fromTime, Timestamp toTime, String interval, SAP_ITSAMXILMSLocale locale, final String piComponentName, XIJavaRTCComponent piComponent, PerformanceDataResult perfData, SAP_ITSAMXIOpStatus statusObj)
  {
    final String SIGNATURE = LogUtil.currentMethod();
    
    TRACE.entering(SIGNATURE, new Object[] { AggrEntityHashCode, fromTime, toTime, interval, locale, piComponentName, piComponent });
    
    // A status passed in, such as a retrieval failure, is kept and returned; a fresh one starts as
    // a success.
    if(statusObj == null){
      statusObj = new SAP_ITSAMXIOpStatus(); //status object of operation
      statusObj.setStatus(true);
      statusObj.setErrorInfo("Retrieve module data initialized");
    }
    PerformanceAccumulatorObject[] perfObj = null;
    
    TRACE.debugT(SIGNATURE, "HashCode from UI :" + AggrEntityHashCode);
    
    if(perfData != null){
      perfObj = perfData.perfAccObjs;
      if(perfObj == null)
      {
        TRACE.infoT(SIGNATURE, "Runtime returned null value for accumulator object.");
        statusObj.setErrorInfo("Runtime returned null value for accumulator object.");
        statusObj.setStatus(true);
      }      
      else if(perfObj.length <= 0)
      {
        TRACE.infoT(SIGNATURE, "Runtime returned a zero length array for accumaulator object.");
        statusObj.setErrorInfo("Runtime returned a zero length array for accumulator object.");
        statusObj.setStatus(true);
      }
      else{
        TRACE.debugT(SIGNATURE, "Size of performance accumulator object: " + perfObj.length);
      }
    }
   
    SAP_ITSAMXIPerfData resultPerfData = new SAP_ITSAMXIPerfData();
    
    if(perfObj != null && perfObj.length > 0)
    {      
      //value of the message size for global min,max and avg
      SAP_ITSAMXIMinMaxAttr sizeCounter = new SAP_ITSAMXIMinMaxAttr();
      //global value of the retry counters
      SAP_ITSAMXIMinMaxAttr retryCounter = new SAP_ITSAMXIMinMaxAttr();
      
      // These sentinels let the first object's values win: Math.max against Long.MIN_VALUE and
      // Math.min against Long.MAX_VALUE always return the object's own value.
      sizeCounter.setMaxValue(Long.MIN_VALUE);
      sizeCounter.setMinValue(Long.MAX_VALUE);
      
      retryCounter.setMaxValue(Long.MIN_VALUE);
      retryCounter.setMinValue(Long.MAX_VALUE);
      
      long totalRetry = 0;
      long totalSize = 0;
      long totalMessageCount = 0;
      
      // One entry per measuring point name across all accumulator objects. Each entry's time
      // attribute holds the running maximum, minimum and message-weighted average.
      HashMap<String, SAP_ITSAMXIPerfDataType> aggregatedMeasuringPoints = new HashMap<>();
      
      for(int i=0 ; i < perfObj.length ; i++)
      {
        // Names seen in earlier objects. Each name found in this object is removed; the names left
        // over were absent here and are merged as zero time below.
        Set<String> unusedMeasuringPoints = new HashSet<>(aggregatedMeasuringPoints.keySet());
        long newMessageCount = perfObj[i].getMessageCounter();
       // get all the measuring points related to the accumulator objects
        List<IMeasuringPoint> measuringPoints = perfObj[i].getIMeasuringPoints();
        if(measuringPoints != null && measuringPoints.size() > 0)
        {
          TRACE.debugT(SIGNATURE, "Number of measuring points: " + measuringPoints.size());          
          for (IMeasuringPoint measuringPoint : measuringPoints) // count of all the accumulator measuring points for each accumulator object
          {
            unusedMeasuringPoints.remove(measuringPoint.getName());
            if (aggregatedMeasuringPoints.containsKey(measuringPoint.getName()))
            {
              SAP_ITSAMXIPerfDataType oldMpData = aggregatedMeasuringPoints.get(measuringPoint.getName());
              SAP_ITSAMXIMinMaxAttr timeAttr = oldMpData.getTimeSpentInModule();
              timeAttr.setMaxValue(Math.max(timeAttr.getMaxValue(), measuringPoint.getMaxTimePeriod()));
              timeAttr.setMinValue(Math.min(timeAttr.getMinValue(), measuringPoint.getMinTimePeriod()));
              // Weighted by messages, with totalMessageCount still excluding the current object:
              // 100 ms over 10 messages merged with 40 ms over 5 gives (1000 + 200) / 15 = 80 ms.
              // The count is added only at the end of the object loop, so that update must stay
              // after this merge.
              timeAttr.setAvgValue((timeAttr.getAvgValue() * totalMessageCount + measuringPoint.getAvgTimePeriod() * newMessageCount) / (totalMessageCount + newMessageCount));
            }
            else
            {
              SAP_ITSAMXIPerfDataType mpData = new SAP_ITSAMXIPerfDataType();
              SAP_ITSAMXIMinMaxAttr timeAttr = new SAP_ITSAMXIMinMaxAttr();
              timeAttr.setMaxValue(measuringPoint.getMaxTimePeriod());
              // A point first seen in a later object counts as zero time for all earlier messages.
              // With 10 earlier messages and 30 ms over 5 new ones, the average is 150 / 15 = 10
              // ms, and the minimum becomes 0.
              if (i > 0)
              {
                // not first aggregation
                timeAttr.setMinValue(0L);
                timeAttr.setAvgValue((measuringPoint.getAvgTimePeriod() * newMessageCount) / (totalMessageCount + newMessageCount));
              }
              else
              {
                // first aggregation
                timeAttr.setAvgValue(measuringPoint.getAvgTimePeriod());
                timeAttr.setMinValue(measuringPoint.getMinTimePeriod());
              }
              mpData.setTimeSpentInModule(timeAttr);
              mpData.setModuleName(measuringPoint.getName());
              // The sequence number is the order of first appearance (1 for the first name seen),
              // not the sequence the measuring point reports, and it drives the sort below.
              mpData.setModuleSequenceNr(Integer.toString(aggregatedMeasuringPoints.size() + 1));
              aggregatedMeasuringPoints.put(measuringPoint.getName(), mpData);
            }
          }
        }       
        // Measuring points known from earlier objects but missing in the current one
        for (String mpName : unusedMeasuringPoints)
        {
          SAP_ITSAMXIPerfDataType mp = aggregatedMeasuringPoints.get(mpName);
          // minimum drops to zero and the average is weighted with zero time for the new messages
          mp.getTimeSpentInModule().setMinValue(0L);
          // Example: 90 ms over 10 earlier messages, merged with a current object of 5 messages
          // that lacks this point, gives 900 / 15 = 60 ms.
          mp.getTimeSpentInModule().setAvgValue((mp.getTimeSpentInModule().getAvgValue() * totalMessageCount) / (totalMessageCount + newMessageCount));
        }       
      
        // Size and retry extremes are taken across all objects; their averages come from the sums
        // after the loop.
        sizeCounter.setMaxValue(Math.max(sizeCounter.getMaxValue(), perfObj[i].getMaxMessageSize()));
        sizeCounter.setMinValue(Math.min(sizeCounter.getMinValue(), perfObj[i].getMinMessageSize()));
        
        retryCounter.setMaxValue(Math.max(retryCounter.getMaxValue(), perfObj[i].getMaxRetryCounter()));
        retryCounter.setMinValue(Math.min(retryCounter.getMinValue(), perfObj[i].getMinRetryCounter()));
        
        totalRetry += perfObj[i].getRetryCounter(); //total of all retry counts
        totalSize += perfObj[i].getMessageSize();
        totalMessageCount += newMessageCount;
      }
      // Averages per message over all objects. If every counter is zero, the float division yields
      // NaN instead of throwing.
      sizeCounter.setAvgValue((float)totalSize / totalMessageCount);
      retryCounter.setAvgValue((float)totalRetry / totalMessageCount);
      List<SAP_ITSAMXIPerfDataType> aggregatedMeasuringPointsData = new ArrayList<SAP_ITSAMXIPerfDataType>(aggregatedMeasuringPoints.values());       
      // Sorting by the numeric sequence restores first-appearance order, which HashMap values do
      // not keep; numeric comparison puts 10 after 9.
      Collections.sort(aggregatedMeasuringPointsData, new Comparator<SAP_ITSAMXIPerfDataType>(){
        @Override
        public int compare(SAP_ITSAMXIPerfDataType o1, SAP_ITSAMXIPerfDataType o2) {
          Integer o1SeqNr = Integer.valueOf(o1.getModuleSequenceNr());
          Integer o2SeqNr = Integer.valueOf(o2.getModuleSequenceNr());
          return o1SeqNr.compareTo(o2SeqNr);               
        }                  
      });
      
      SAP_ITSAMXIPerfDataType[] aggMPDataArray = aggregatedMeasuringPointsData.toArray(new SAP_ITSAMXIPerfDataType[aggregatedMeasuringPointsData.size()]);
      
      
      resultPerfData.setPerformanceData(aggMPDataArray);
      resultPerfData.setSizeDetails(sizeCounter);
      resultPerfData.setRetryDetails(retryCounter);
    }
    // The status is attached whether or not data were found. With no objects, the performance
    // data, size and retry details stay unset.
    resultPerfData.setAggregatedOpResult(statusObj);
    
    TRACE.exiting(SIGNATURE);
    return resultPerfData;
  }

  
  /**
   * Normalizes the search criteria: Unused fiels from the screen are null or set with empty string by the UI. Replace empty strings by null values.
   * 
   * @param searchCriteria  the search criteria
   * @return the normalized search criteria
   */
  private static SAP_ITSAMXISrchCriteria normalizeSearchCriteria(SAP_ITSAMXISrchCriteria searchCriteria) {
    // Works on a clone, so the setters below do not change the caller's criteria object.
    SAP_ITSAMXISrchCriteria result = searchCriteria.clone();

    // Seven text filters are trimmed, and blank ones become null: " " becomes null and " X "
    // becomes "X". Channels, server node and direction are left as they were.
    String senderService = StringUtil.asString(searchCriteria.getSenderService()).trim();
    String senderParty = StringUtil.asString(searchCriteria.getSenderParty()).trim();
    String receiverService = StringUtil.asString(searchCriteria.getReceiverService()).trim();
    String receiverParty = StringUtil.asString(searchCriteria.getReceiverParty()).trim();
    String interfaceName = StringUtil.asString(searchCriteria.getInterface()).trim();
    String interfaceNamespace = StringUtil.asString(searchCriteria.getInterfaceNamespace()).trim();
    String qos = StringUtil.asString(searchCriteria.getQualityOfService()).trim();

    result.setSenderService(senderService.length() > 0 ? senderService : null);
    result.setSenderParty(senderParty.length() > 0 ? senderParty : null);
    result.setReceiverService(receiverService.length() > 0 ? receiverService : null);
    result.setReceiverParty(receiverParty.length() > 0 ? receiverParty : null);
    result.setInterface(interfaceName.length() > 0 ? interfaceName : null);
    result.setInterfaceNamespace(interfaceNamespace.length() > 0 ? interfaceNamespace : null);
    result.setQualityOfService(qos.length() > 0 ? qos : null);

    return result;
  }
  
  /**
   * Determines the remote Java PI component for the given name.
   * 
   * @param piComponentName name of the PI component
   * @return the remote Java PI component, or null if the data can be read locally
   */
  private static XIJavaRTCComponent getJavaPIComponent(String piComponentName) 
  {
    final String SIGNATURE = LogUtil.currentMethod();
    TRACE.entering(SIGNATURE, new Object[] { piComponentName });
    long startTime = System.currentTimeMillis();
    // Returns null for the local engine, for unknown names and for components that are not Java
    // runtime components, and the Java component otherwise. Null sends callers down the local data
    // path.
    ComponentMonitoringBean cmBean = new ComponentMonitoringBean();    
    XIRTCComponent piComponent = cmBean.getPIComponent(piComponentName); // find the JAVA pi component (AF on a remote Adapter Engine)
    // check if piComponent is remote and is XIAdapterFramework
    if( (piComponent != null) && (piComponent instanceof XIAdapterFramework) )
    {
      XIAdapterFramework af = (XIAdapterFramework) piComponent;
      // The own engine is recognised by comparing SLD instance names while ignoring case; it is
      // then handled locally instead of through the proxy.
      if (af.getSldInstanceName().equalsIgnoreCase(cmBean.getMyAFName()))
      {
        TRACE.debugT(SIGNATURE, "piComponent is own Adapter Engine");                
        piComponent = null; // local af, that means can be handled locally
      }
    }
    // check if piComponent is not null, that means we should handle it remotely
    // in this case its type is only XIJavaRTCComponent
    if ( (piComponent != null) && (piComponent instanceof XIJavaRTCComponent == false) )
    {
      // Any other component type is mapped to null as well, so it also takes the local path.
      TRACE.debugT(SIGNATURE, "piComponent is null or non-XIJavaRTCComponent");                
      piComponent = null;
    }
    long endTime = System.currentTimeMillis() - startTime;
    String log = "In " + endTime + " milliseconds read java pi component information about : " + piComponentName + " ; piCompoent: " + piComponent;
    TRACE.exiting(SIGNATURE, log);
    // The cast succeeds because every non-null value left here passed the instanceof check above.
    return (XIJavaRTCComponent) piComponent;
  }

  /**
   * Retreives Aggregation Entities for a particular Aggregation Interval.
   * 
   * @param AggrInterval aggregation time interval
   * @param locale user's locale
   * @param searchCriteria search criteria
   * @param piComponentName name of the PI component
   * @return array of Aggregation entities
   */    
  public SAP_ITSAMXIAggregation RetreiveAggrEntitiesForAggrInterval(SAP_ITSAMXIPerfOvType AggrInterval, SAP_ITSAMXILMSLocale locale, SAP_ITSAMXISrchCriteria searchCriteria, final String piComponentName)
  {
    String SIGNATURE = LogUtil.currentMethod();
    TRACE.entering(SIGNATURE);    
      
    // The interval name and both times come from the selected overview row, which must carry them.
    String interval = AggrInterval.getAggregationInterval();
    
    Timestamp fromTime = new Timestamp(AggrInterval.getFromTime().getTime());
    Timestamp toTime = new Timestamp(AggrInterval.getToTime().getTime());
    
    TRACE.debugT(SIGNATURE, "Converted from time "+fromTime+" - Converted to time " +toTime);
    
    XIJavaRTCComponent piComponent = getJavaPIComponent(piComponentName);
    PerformanceDataResult perfData = null;
    SAP_ITSAMXIOpStatus statusObj = null;
    try 
    {
      // A null searchCriteria throws here. The catch turns that into a false status, perfData
      // stays null, and the helper then returns no entities together with that status.
      boolean includeTestMessages = searchCriteria.getIncludeTestMessages();
      // Uses the strict begin/end check, unlike the overview request, and no hash filter, so every
      // entity of the frame is loaded.
      perfData = retrievePerformanceDataFromAE(piComponent, interval, fromTime, toTime, null, true, includeTestMessages);
    }catch (Exception e) {      
      TRACE.errorT(SIGNATURE, "Exception while retrieving performance accumulator. Details: " + e.toString(), e);
      statusObj = new SAP_ITSAMXIOpStatus();
      statusObj.setErrorInfo("Exception thrown from runtime " + e);
      statusObj.setStatus(false);
    }
    SAP_ITSAMXIAggregation aggrEntities = retreiveAggrEntitiesForAggrInterval(interval, fromTime, toTime, locale, searchCriteria, piComponentName, piComponent, perfData, statusObj);
    TRACE.exiting(SIGNATURE);
    return aggrEntities;
  }
  
 /**
  * 
  * Retrieves Aggregation Entities for a particular aggregation interval.
  * 
  * @param interval aggregation time interval
  * @param fromTime start date of aggregation interval
  * @param toTime end date of aggregation interval
  * @param locale user's locale
  * @param searchCriteria search criteria
  * @param piComponentName name of the PI component
  * @param piComponent the PI component
  * @param perfData the performance data
  * @param statusObj the status object
  * @return array of aggregation entities
  */  
  private SAP_ITSAMXIAggregation retreiveAggrEntitiesForAggrInterval(String interval, Timestamp fromTime, Timestamp toTime, SAP_ITSAMXILMSLocale locale, SAP_ITSAMXISrchCriteria searchCriteria, final String piComponentName, XIJavaRTCComponent piComponent, PerformanceDataResult perfData, SAP_ITSAMXIOpStatus statusObj)
  {    
    String SIGNATURE = LogUtil.currentMethod();
    TRACE.entering(SIGNATURE, new Object[] { interval, fromTime, toTime, locale, searchCriteria, piComponentName, piComponent });
    // Filters are matched against the normalized copy, so blank text fields count as unset; null
    // criteria means no filtering.
    searchCriteria = searchCriteria != null ? normalizeSearchCriteria(searchCriteria) : null;
    
    if(statusObj == null){
      statusObj = new SAP_ITSAMXIOpStatus(); //status object of operation
      statusObj.setErrorInfo("Retreiving aggregation data for the selected time period");
      statusObj.setStatus(true);
    }    
    
    NumberFormat formatter = NumberFormat.getInstance(XIPerfMonHelperMethods.getUserLocale(locale));
    formatter.setGroupingUsed(false);
    formatter.setMinimumFractionDigits(2);
    formatter.setMaximumFractionDigits(2);  


    boolean ignoreValidation = false;

    if( searchCriteria == null ||
        (searchCriteria.getInboundChannel() == null &&
        searchCriteria.getOutboundChannel() == null && 
        searchCriteria.getSenderParty() == null &&
        searchCriteria.getSenderService() == null && 
        searchCriteria.getReceiverParty() == null && 
        searchCriteria.getReceiverService() == null && 
        searchCriteria.getServerNode() == null && 
        searchCriteria.getInterface() == null && 
        searchCriteria.getInterfaceNamespace() == null && 
        searchCriteria.getQualityOfService() == null && 
        searchCriteria.getDirection() == null) )
    {
      ignoreValidation = true; // if all values are null then no need to loop or compare for each of the entities
    }

    // Keyed by hex hash, so accumulator objects of the same entity, for example from several
    // periods or server nodes, merge into one entity. Insertion order is kept.
    LinkedHashMap<String, SAP_ITSAMXIAggrEntity> aggrmap = new LinkedHashMap<String, SAP_ITSAMXIAggrEntity>(); //A hashmap for storing the aggregation entity    
    
    PerformanceAccumulatorObject[] perfAccObj = null;
    ProfileHashObject[] hashObjects = null;
  
    if(perfData != null){
      perfAccObj = perfData.perfAccObjs;
      hashObjects = perfData.hashObjects;
      if(perfAccObj == null)
      {
        TRACE.infoT(SIGNATURE, "Runtime returned null value for accumulator object.");
        statusObj.setErrorInfo("Runtime returned null value for accumulator object.");
        statusObj.setStatus(true);
      }
      
      else if(perfAccObj.length <= 0)
      {
        TRACE.infoT(SIGNATURE, "Runtime returned a zero length array for accumaulator object.");
        statusObj.setErrorInfo("Runtime returned a zero length array for accumulator object.");
        statusObj.setStatus(true);
      }
      else{
        TRACE.debugT(SIGNATURE, "Size of performance accumulator object: " + perfAccObj.length);
      }
    }
    try
    {
      if(perfAccObj != null && perfAccObj.length > 0 && hashObjects != null && hashObjects.length > 0)
      {
        TRACE.debugT(SIGNATURE, "Performance accumulator object size: " + perfAccObj.length);        
        
        HashMap<String, ProfileHashObject> phomap = new HashMap<String, ProfileHashObject>();
        for (int i = 0; i < hashObjects.length; i++) {
          phomap.put(hashObjects[i].getHashInHex(), hashObjects[i]);
        }
        
        // At this point the status reports the number of runtime objects; it is overwritten below
        // with the number of entities.
        statusObj.setErrorInfo("Runtime returned a non zero length array for accumalator object. "+perfAccObj.length);
        statusObj.setStatus(true);
      
        IProfile performanceProfile = getPerformanceProfile();
        
        // Running average processing time in milliseconds per hash, kept unformatted because the
        // entity holds only formatted seconds.
        HashMap<String, Double> avgTimePerHash = new HashMap<String, Double>();
        for(int i=0;i < perfAccObj.length; i++)
        {
          String key = XIPerfMonHexUtil.getHexString(perfAccObj[i].getHash());
          ProfileHashObject pho = phomap.get(key);
          // Unlike in the overview, objects without metadata are skipped here, since their
          // entities could be neither filtered nor described.
          if (pho == null)
          {
            TRACE.warningT(SIGNATURE,
                "Skip current PerformanceAccumulatorObjec with hash : " + key + " , because no ProfileHashObject found for this PerformanceAccumulatorObject : "
                    + perfAccObj[i]);
            continue;
          }
          
          SAP_ITSAMXIAggrEntity newAggEntity;
          
          if(!ignoreValidation)
          {
            // matchesSearchCriteria fills this entity with the attributes it reads; without
            // filters, createAggrEntity builds one with all attributes.
            newAggEntity = new SAP_ITSAMXIAggrEntity();
            if(!matchesSearchCriteria(pho, searchCriteria,newAggEntity, performanceProfile))
            {
              continue;
            }
          } else {
            newAggEntity = createAggrEntity(pho, performanceProfile);
          }

          double avgTime = 0; //total average time for processing messages
          
          //setting the measuring points for the retrieved values from the runtime          
          List<IMeasuringPoint> mps = perfAccObj[i].getIMeasuringPoints(); // get all the measuring points related to the accumulator objects         
          // The per-message time is the sum of the measuring points' averages, as in the overview.
          if(mps != null && mps.size() > 0)
          {
            TRACE.debugT(SIGNATURE, "Number of measuring points: " + mps.size());           
            for (IMeasuringPoint measuringPoint : mps) // for average time period values
            {
              avgTime +=measuringPoint.getAvgTimePeriod();             
            }
          }      
          long avgSize = perfAccObj[i].getAvgMessageSize(); //message size
          long maxSize = perfAccObj[i].getMaxMessageSize();
          long minSize = perfAccObj[i].getMinMessageSize();
          long msgCount = perfAccObj[i].getMessageCounter();           
          
          int minRetry = perfAccObj[i].getMinRetryCounter();
          int maxRetry = perfAccObj[i].getMaxRetryCounter();
          float avgRetry = perfAccObj[i].getAvgRetryCounter();
          
          if (aggrmap.containsKey(key))
          {
            SAP_ITSAMXIAggrEntity oldAggEntity = aggrmap.get(key);
            long oldTotalMessageCount = oldAggEntity.getMsgCountForAggrEntity();
            long newTotalMessageCount = oldTotalMessageCount + msgCount;
                        
            // Calculating the Average Processing Time for the current Aggregation Entry
            double oldTotalAvgTime = avgTimePerHash.containsKey(key) ? avgTimePerHash.get(key) : 0;  
            // Example: 200 ms over 10 messages merged with 80 ms over 30 gives (2000 + 2400) / 40
            // = 110 ms. That is shown as "0.11" s average and 0.11 × 40 = "4.40" s total.
            double newTotalAvgTime = (oldTotalAvgTime * oldTotalMessageCount + avgTime * msgCount) / newTotalMessageCount;
            
            // The old average size is parsed back from its formatted string with the same
            // formatter, so merging works at two-decimal precision: "1234,50" in a German locale
            // parses as 1234.5.
            float oldTotalAvgSize = formatter.parse(oldAggEntity.getAvgMsgSize()).floatValue();
            float newTotalAvgSize = (oldTotalAvgSize * oldTotalMessageCount + avgSize * msgCount) / newTotalMessageCount;
            
            oldAggEntity.setAvgPrTime(formatter.format(newTotalAvgTime / 1000));
            oldAggEntity.setTotPrTime(formatter.format((newTotalAvgTime / 1000) * newTotalMessageCount));
           
            oldAggEntity.setAvgMsgSize(formatter.format(newTotalAvgSize));
            // Minimum and maximum sizes are parsed back with longValue, which drops any fraction
            // before comparing with the new long values.
            oldAggEntity.setMinMsgSize(formatter.format(Math.min(formatter.parse(oldAggEntity.getMinMsgSize()).longValue(), minSize)));
            oldAggEntity.setMaxMsgSize(formatter.format(Math.max(formatter.parse(oldAggEntity.getMaxMsgSize()).longValue(), maxSize)));
            // The total size is recomputed as merged average times count rather than summed, so it
            // carries the rounding of the stored average.
            oldAggEntity.setTotMsgSize(formatter.format(newTotalAvgSize * newTotalMessageCount));
            oldAggEntity.setMsgCountForAggrEntity(newTotalMessageCount);
            SAP_ITSAMXIMinMaxAttr oldRetryCounter = oldAggEntity.getRetryDetails();
            
            float oldAvgRetry = oldRetryCounter.getAvgValue();
            // The retry average is weighted by messages in the same way; minimum and maximum
            // retries are plain extremes.
            float mergedAvgRetry = (oldAvgRetry * oldTotalMessageCount + avgRetry * msgCount) / newTotalMessageCount;
            oldRetryCounter.setMinValue(Math.min(oldRetryCounter.getMinValue(), minRetry));        
            oldRetryCounter.setMaxValue(Math.max(oldRetryCounter.getMaxValue(), maxRetry));
            oldRetryCounter.setAvgValue(mergedAvgRetry);

            avgTimePerHash.put(key, newTotalAvgTime);
          }
          else
          {             
            newAggEntity.setMsgCountForAggrEntity(msgCount);           
            newAggEntity.setAvgMsgSize(formatter.format(avgSize)); //setting the message size
            
            newAggEntity.setMaxMsgSize(formatter.format(maxSize));
            newAggEntity.setMinMsgSize(formatter.format(minSize));
           
            // Total size is the average size times the message count, both longs.
            newAggEntity.setTotMsgSize(formatter.format(avgSize * msgCount));
            newAggEntity.setAvgPrTime(formatter.format(avgTime/1000)); //setting the Average Processing Time for the current Aggregation Entry
            newAggEntity.setTotPrTime(formatter.format((avgTime/1000) * msgCount));
            
            // Stored as hex so callers can pass it back as the hash filter.
            // getPerformanceDataResultForCurrAggEntry compares it with Hex.encode of each hash.
            newAggEntity.setHashCode(XIPerfMonHexUtil.getHexString(perfAccObj[i].getHash()));
                      
            SAP_ITSAMXIMinMaxAttr retryCounter = new SAP_ITSAMXIMinMaxAttr();
            retryCounter.setMinValue(minRetry);
            retryCounter.setMaxValue(maxRetry);
            retryCounter.setAvgValue(avgRetry);                                  

            newAggEntity.setRetryDetails(retryCounter);

            aggrmap.put(key, newAggEntity);
            avgTimePerHash.put(key, avgTime);
          }
        }
      }
      
    }
    catch(Exception e)
    {
      // An exception stops the loop. Entities merged so far are still returned, and if there are
      // any, the block below sets the status back to true.
      TRACE.errorT(SIGNATURE, "Exception thrown from runtime " + e);
      statusObj.setErrorInfo("Exception thrown from runtime " + e);         
      statusObj.setStatus(false);
    }
  
    SAP_ITSAMXIAggregation aggrEntities = new SAP_ITSAMXIAggregation();
            
    if(aggrmap != null && aggrmap.size() > 0){   
      Collection<SAP_ITSAMXIAggrEntity> c = aggrmap.values();
      SAP_ITSAMXIAggrEntity[] aggrEntityArray = c.toArray(new SAP_ITSAMXIAggrEntity[aggrmap.size()]);
      TRACE.debugT(SIGNATURE, "Aggregation entity array size: " + aggrEntityArray.length);
      statusObj.setErrorInfo("Runtime returned a non zero length array for aggregation entities. Size: "+aggrEntityArray.length);
      statusObj.setStatus(true);
      aggrEntities.setAggregationEntityArray(aggrEntityArray);
    }
    else
    {
      TRACE.infoT(SIGNATURE, "Aggregation entity array is null");
      // A false status from retrieval or from the catch keeps its message; only a successful
      // status gets the empty-result message.
      if(statusObj.getStatus())
      {
        statusObj.setErrorInfo("Runtime returned a zero length array for aggregation entities.");
      }
    }
    
    aggrEntities.setAggrOperationResult(statusObj);
    
    TRACE.exiting(SIGNATURE);
    return aggrEntities;
  } 

  /**
   * 
   * Get the supported intervals based on TimeZone
   * 
   * @param locale
   *          user's locale
   * @return supported intervals
   */
  public SAP_ITSAMXISupportedIntervals RetrieveSupportedIntervals( SAP_ITSAMXILMSLocale locale) 
  {
    final String SIGNATURE = LogUtil.currentMethod();
    TRACE.entering(SIGNATURE);
    
    TimeZone userTimeZone = TimeZone.getTimeZone(locale.getVariant());  
    SAP_ITSAMXISupportedIntervals suppIntr = new SAP_ITSAMXISupportedIntervals();
    // Each key becomes an entry's time interval and its array becomes that entry's aggregation
    // intervals. The array follows the map's key iteration order.
    Map<String, String[]> map_int = AEPerfMonIntervals.determineSupportedIntervals( userTimeZone );
    
    if ( map_int == null ) 
    {
      TRACE.debugT(SIGNATURE, "Supported Intervals Map is null ");
    }
    
    // A null or empty map leaves the intervals unset, so the caller receives an object without an
    // array.
    if ( (map_int != null) && (map_int.size() > 0) )
    {
      TRACE.debugT(SIGNATURE, "Supported Intervals Map size is " + map_int.size());
      SAP_ITSAMXITimeToAggrIntr[] arr = new SAP_ITSAMXITimeToAggrIntr[map_int.size()];      
      suppIntr.setIntervals(arr);      
      
      // convert the map entries into array elements
      Set<String> keys = map_int.keySet();
      Iterator<String> it = keys.iterator();
      String key = ""; int index = 0;
      while (it.hasNext()) 
      {                
        SAP_ITSAMXITimeToAggrIntr curr = new SAP_ITSAMXITimeToAggrIntr();
        key = it.next();
        curr.setTimeInterval(key);        
        curr.setAggrIntervals(map_int.get(key));
       
        arr[index++] = curr; // add to array
        
      }
      
    }
    TRACE.exiting(SIGNATURE);
    return suppIntr;
  }
  
  /**
   * 
   * Retreives Aggregation Entities for Aggregation Interval With Perf Modules Data For Each
   * 
   * @param locale LMS - Locale and TimeZone 
   * @param SearchCriteria search criteria
   * @param piComponentName name of the PI component
   * @return XML string of the Aggregation entities with their Performance Modules Data, or null
   */
  public String RetreiveAllPerfEntitiesForAggrInterval(SAP_ITSAMXILMSLocale locale, SAP_ITSAMXISrchCriteria SearchCriteria, String piComponentName) 
  {
    final String SIGNATURE = LogUtil.currentMethod();
    TRACE.entering(SIGNATURE, new Object[] { locale, SearchCriteria, piComponentName });
    
    // Stays null unless XML was generated: no entities, an XML error or missing data all give
    // null. The status objects are not returned.
    String result = null;
    long startRetreiveAllPerfEntitiesForAggrInterval = System.currentTimeMillis();
    // Two status objects are used. statusObj goes into the aggregation handed to toStaxXML, while
    // statusObjPerfData carries a retrieval failure into the helper calls and stays null on
    // success.
    SAP_ITSAMXIOpStatus statusObj = new SAP_ITSAMXIOpStatus(); //status object of operation
    statusObj.setErrorInfo("Retreiving aggregation data for the selected time period");
    statusObj.setStatus(true);
    String hexHash = null;
    
    // SearchCriteria and its from and to dates are dereferenced without checks, so they must be
    // set.
    String interval = SearchCriteria.getAggregationInterval();
        
    NumberFormat formatter = NumberFormat.getInstance(XIPerfMonHelperMethods.getUserLocale(locale));
    formatter.setGroupingUsed(false);
    formatter.setMinimumFractionDigits(2);
    formatter.setMaximumFractionDigits(2);
    
    Timestamp fromTime = new Timestamp(SearchCriteria.getFromDate().getTime());
    Timestamp toTime = new Timestamp(SearchCriteria.getToDate().getTime());
    TRACE.debugT(SIGNATURE, "Converted from time "+fromTime+" - Converted to time "+toTime);
    
    XIJavaRTCComponent piComponent = getJavaPIComponent(piComponentName);
    PerformanceDataResult perfData =null;
    SAP_ITSAMXIOpStatus statusObjPerfData = null;
    
    try
    {
      boolean includeTestMessages = SearchCriteria.getIncludeTestMessages();
      // One strict retrieval covers the whole range. The entities and every entity's module data
      // are derived from this single result without further runtime calls.
      perfData = retrievePerformanceDataFromAE(piComponent, interval, fromTime, toTime, null, true, includeTestMessages);
    }
    catch (Exception e)
    {
      TRACE.errorT(SIGNATURE, "Exception while retrieving performance accumulator. Details: " + e.toString(), e);

      statusObjPerfData = new SAP_ITSAMXIOpStatus();
      statusObjPerfData.setErrorInfo("Exception thrown from runtime " + e);
      statusObjPerfData.setStatus(false);
    }
  
    long startRetreiveAggrEntitiesForAggrInterval = System.currentTimeMillis();
    // Entities are built first; their hex hashes then select the per-entity subset used for module
    // data below.
    SAP_ITSAMXIAggregation aggrEntities = retreiveAggrEntitiesForAggrInterval(interval, fromTime, toTime, locale, SearchCriteria, piComponentName, piComponent, perfData, statusObjPerfData);
    long endRetreiveAggrEntitiesForAggrInterval = System.currentTimeMillis() - startRetreiveAggrEntitiesForAggrInterval;
    String numberOfAggregationEntries = aggrEntities!= null ? (aggrEntities.getAggregationEntityArray() != null ? Integer.toString(aggrEntities.getAggregationEntityArray().length) : "null") : "null";
    
    TRACE.debugT(SIGNATURE, "In " + endRetreiveAggrEntitiesForAggrInterval + " milliseconds retreived " + numberOfAggregationEntries + " aggregation entries for aggregation interval: " + interval + " fromTime: " + fromTime + " toTime: " + toTime);
   
    if(aggrEntities != null)
    {
      SAP_ITSAMXIAggrEntity[] aggregationEntityArray = aggrEntities.getAggregationEntityArray();
      if(aggregationEntityArray != null)
      {  
        SAP_ITSAMXIPerfAggrEntity[] aggrEntityArray = new SAP_ITSAMXIPerfAggrEntity[aggregationEntityArray.length];
        
        int aggrEntityArrayIndex = 0;
               
        long startTimeReadModuleDataForAllAggEntities = System.currentTimeMillis(); 
        
        for(SAP_ITSAMXIAggrEntity currAggregationEntity: aggregationEntityArray)
        {       
          SAP_ITSAMXIPerfAggrEntity newPerfAggrEntity = new SAP_ITSAMXIPerfAggrEntity();
          // Every entity gets the whole requested range as its times, not the bounds of its own
          // periods.
          newPerfAggrEntity.setFromTime(fromTime);
          newPerfAggrEntity.setToTime(toTime);
          newPerfAggrEntity.setAggregationEntity(currAggregationEntity);
          
          
          
          long startRetreivePerfModulData = System.currentTimeMillis();
          
          String AggrEntityHashCode = currAggregationEntity.getHashCode();      
                         
          // Subset of the loaded data for this hash, or null when nothing was loaded.
          PerformanceDataResult perfDataForCurrAggEntity = getPerformanceDataResultForCurrAggEntry(perfData, AggrEntityHashCode);  
          
          // When statusObjPerfData is null, each call creates its own status, which is not used
          // further here.
          SAP_ITSAMXIPerfData perfModulData = retrivePerformanceModuleData(AggrEntityHashCode, fromTime, toTime, interval, locale, piComponentName, piComponent, perfDataForCurrAggEntity, statusObjPerfData);
          
                           
          String numberOfPerfModulData = perfModulData != null ? (perfModulData.getPerformanceData() != null ? Integer.toString(perfModulData.getPerformanceData().length): "null"): "null";
          long endRetreivePerfModulData = System.currentTimeMillis() - startRetreivePerfModulData;
          
          
          TRACE.debugT(SIGNATURE, "In " + endRetreivePerfModulData + " milliseconds retreived " + numberOfPerfModulData + " performance modul data for aggregation entry: " + currAggregationEntity);

          if(perfModulData != null)
          {
            // The module array is sorted again by numeric sequence so the timeline written to the
            // XML follows first-appearance order.
            SAP_ITSAMXIPerfDataType[] perfModulDataArray = perfModulData.getPerformanceData();
            if(perfModulDataArray != null)
            {   
              //sorting arrays so that proper order of the visual timeline is shown...
            //Sort the Modules in Ascending order of the Sequence Nr...
              java.util.Arrays.sort(perfModulDataArray, new Comparator<SAP_ITSAMXIPerfDataType>(){
                @Override
                public int compare(SAP_ITSAMXIPerfDataType first, SAP_ITSAMXIPerfDataType second) {                  
                  Integer firstSqNr = Integer.parseInt(first.getModuleSequenceNr());
                  Integer secondSq = Integer.parseInt(second.getModuleSequenceNr());
                  return firstSqNr.compareTo(secondSq);        
                }                  
              });             
              //assigned sorted array to aggrentity for proper order wihile showing in the visual timeline.
              newPerfAggrEntity.setTimeSpentInModuleArray(perfModulDataArray);            
            }
            else
            {
              TRACE.infoT(SIGNATURE, "Runtime returned null value for perfModulDataArray object.");
              statusObj.setErrorInfo("Runtime returned null value for perfModulDataArray object.");
              statusObj.setStatus(true);
            }
          }
          else
          {
            TRACE.infoT(SIGNATURE, "Runtime returned null value for perfModulData object.");
            statusObj.setErrorInfo("Runtime returned null value for perfModulData object.");
            statusObj.setStatus(true);
          }
          
          // Entities keep the order of the aggregation result, which is the order in which their
          // hash first appeared.
          aggrEntityArray[aggrEntityArrayIndex++] = newPerfAggrEntity;
        }
        
        long endTimeReadModuleDataForAllAggEntities = System.currentTimeMillis() - startTimeReadModuleDataForAllAggEntities;
        TRACE.debugT(SIGNATURE, "In " + endTimeReadModuleDataForAllAggEntities + " milliseconds read all measuringPionts for " + aggregationEntityArray.length + " aggregation entities.");
        
        // Generate Xml for the PERF Data
        SAP_ITSAMXIPerfAggregation perfAggregation = new SAP_ITSAMXIPerfAggregation();
        perfAggregation.setAggregationEntityArray(aggrEntityArray);
        perfAggregation.setAggrOperationResult(statusObj);
        
        try 
        {
          // XML errors are only traced; result stays null and the caller gets no reason.
          result = toStaxXML(perfAggregation , locale);  
        } catch (XMLStreamException e) {
          TRACE.errorT(SIGNATURE, "Exception thrown from XMLStreamGeneration " , e);
        } catch (Exception ex) {
          TRACE.errorT(SIGNATURE, "Exception thrown from XMLStreamGeneration " , ex);
        }
       
        TRACE.debugT(SIGNATURE, "Aggregation entity array size: " + aggrEntityArray.length);
        statusObj.setErrorInfo("Runtime returned a non zero length array for aggregation entities."+aggrEntityArray.length+"hex hash: "+hexHash);
        statusObj.setStatus(true);        
      }
      else
      {
        TRACE.infoT(SIGNATURE, "Runtime returned null value for aggregationEntityArray object.");
        statusObj.setErrorInfo("Runtime returned null value for aggregationEntityArray object.");
        statusObj.setStatus(true);
      }      
    }
    else
    {
      TRACE.infoT(SIGNATURE, "Runtime returned null value for aggrEntities object.");
      statusObj.setErrorInfo("Runtime returned null value for aggrEntities object.");
      statusObj.setStatus(true);
    }
    
    long endRetreiveAllPerfEntitiesForAggrInterval = System.currentTimeMillis() - startRetreiveAllPerfEntitiesForAggrInterval;
    
    TRACE.exiting(SIGNATURE, " All Performance Entities for Aggregation Interval retreived in  " + endRetreiveAllPerfEntitiesForAggrInterval + " milliseconds!");
    
    return result;
  }
  
  /**
   * Getting the PerformanceDataResult for the current Aggregation Entry...
   * 
   * @param perfData - pereformance data result which conatins PerfAcc Objects and their corresponding HashObjects
   * @param aggrEntityHashCode - current Aggregation Entry Hash Code
   * 
   * @return PerformanceDataResult - for the current aggregation entry...
   * */
  private PerformanceDataResult getPerformanceDataResultForCurrAggEntry(PerformanceDataResult perfData, String aggrEntityHashCode)
  {                                                                
    final String SIGNATURE = "getPerformanceDataResultForCurrAggEntry(  perfData ,  aggrEntityHashCode)";
    long startTime = System.currentTimeMillis();
    // Null input gives null. Otherwise it returns a new result whose arrays hold only entries
    // whose hex hash equals the given code: empty arrays when none match, and null where the
    // source array was null.
    PerformanceDataResult perfDataForCurrAggEntity =null;
    if(perfData != null)
    {
      perfDataForCurrAggEntity = new PerformanceDataResult();
      ProfileHashObject[] profHashObjectArr = perfData.hashObjects;
      if (profHashObjectArr != null)
      {
        List<ProfileHashObject> profHashObjectArrLst = new ArrayList<ProfileHashObject>();
        for(ProfileHashObject currProfHashObject : profHashObjectArr)
        {
          String hash = Hex.encode(currProfHashObject.getHash());
          // aggrEntityHashCode must not be null, since equals is called on it.
          if(aggrEntityHashCode.equals(hash))
          {
            profHashObjectArrLst.add(currProfHashObject);
          }
        }
        perfDataForCurrAggEntity.hashObjects = profHashObjectArrLst.toArray(new ProfileHashObject[profHashObjectArrLst.size()]);
      }
      else
      {
        TRACE.errorT(SIGNATURE, "profHashObjectArr is null ");  
      }
      


      PerformanceAccumulatorObject[] perAccObjectsArr = perfData.perfAccObjs;
      if (perAccObjectsArr != null)
      {
        List<PerformanceAccumulatorObject> perfAccObjectArrLst = new ArrayList<PerformanceAccumulatorObject>();
        for(PerformanceAccumulatorObject currPerfAccObject : perAccObjectsArr)
        {
          String hash = Hex.encode(currPerfAccObject.getHash());
          if(aggrEntityHashCode.equals(hash))
          {
            perfAccObjectArrLst.add(currPerfAccObject);
          }
        }
        perfDataForCurrAggEntity.perfAccObjs = perfAccObjectArrLst.toArray(new PerformanceAccumulatorObject[perfAccObjectArrLst.size()]);
      }
      else
      {
        TRACE.errorT(SIGNATURE, "perAccObjectsArr is null ");
      }
    }
    else
    {
      TRACE.errorT(SIGNATURE, "perfData is null ");
    }
    if(perfDataForCurrAggEntity !=null)
    {
      long endTime = System.currentTimeMillis() - startTime;
      String log = "In " + endTime + " milliseconds for aggregation entity with hash : " + aggrEntityHashCode 
      + " are read :  "+(perfDataForCurrAggEntity.hashObjects != null   ? Integer.toString(perfDataForCurrAggEntity.hashObjects.length) : "null ProfileHashObject") 
      +" and " +(perfDataForCurrAggEntity.perfAccObjs != null ? Integer.toString(perfDataForCurrAggEntity.perfAccObjs.length) : "null PerformanceAccumulatorObject "); 
      TRACE.debugT(SIGNATURE, log);
    }
    
    return perfDataForCurrAggEntity;
  }
  /**
  * Checks whether the Maximum Number of Performance Intervals for one period are consistent between different Server Nodes.
  * 
  * @return true if consistent otherwise - false
  */
  public boolean AreMaxIntervalsConsistentOnAllServerNodes()
  {
    // The check is done entirely by the performance manager; this method adds no tracing or
    // status.
    return PerformanceMonitorManager.getInstance().areMaxIntervalsConsistentOnAllServerNodes();
  }

  /**
   * Sets the Configuration of Maximum Number of Performance Intervals for each Period Type
   * 
   * @param retIntConfArray - the array holding the Retention Interval Configuration for the available Period Type
   * @return Common Operation Result in format SAP_ITSAMXIOpStatus
   */
  public static SAP_ITSAMXIOpStatus setRetationIntervalsConf(SAP_ITSAMXIPerfRetIntConf[] retIntConfArray)
  {
    final String SIGNATURE = "setRetationIntervalsConf ( SAP_ITSAMXIPerfRetIntConf [] retIntConfArray ) ";
    TRACE.entering( SIGNATURE, new Object[] { retIntConfArray != null ?  Arrays.toString(retIntConfArray) : "null"} );
    SAP_ITSAMXIOpStatus result = new SAP_ITSAMXIOpStatus();
    result.setStatus(true);

    if(retIntConfArray != null && retIntConfArray.length > 0)
    {
      // One value per period type. If the array names a period type twice, the later entry
      // overwrites the earlier one.
      Map<PeriodType, Integer> retIntConfMap = new HashMap<PeriodType, Integer>();
      boolean noError = true;
      for(SAP_ITSAMXIPerfRetIntConf currRetIntConf: retIntConfArray)
      {
        if(currRetIntConf != null)
        {                 
          // Each entry must carry a period type, whose name is mapped back to a PeriodType.
          PeriodType periodType = PeriodType.getPeriodType(currRetIntConf.getPeriodType().getPeriodType());
          int retIntValue = currRetIntConf.getRetIntValue();
          retIntConfMap.put(periodType, currRetIntConf.getRetIntValue());
          TRACE.debugT(SIGNATURE, "periodType = " + periodType  + " retIntValue = " + retIntValue );
        }
        else
        {
          // A null entry aborts the whole update: nothing is sent to the manager and a false
          // status is returned.
          TRACE.errorT(SIGNATURE, "currRetIntConf is null");
          result.setStatus(false);
          result.setErrorInfo("currRetIntConf is null");
          noError = false;
          break;
        } 
      }
      try
      {
        if(noError){
          // The complete map is handed over in a single call rather than entry by entry.
          PerformanceMonitorManager.getInstance().setMaxIntervalsForPeriodTypes(retIntConfMap);
        }
      }
      catch (Exception e) 
      {
        result.setStatus(false);
        result.setErrorInfo("Error durring setting retain intervals configurations"+e);
        TRACE.errorT(SIGNATURE, "Error durring setting retained intervals configurations", e);
      }
    }
    else
    {
      // A null or empty array is reported as a failure without touching the configuration.
      result.setStatus(false);
      result.setErrorInfo("Missing retained intervals configurations");
    }
    TRACE.exiting(SIGNATURE, result.getStatus());
    return result;
  }
  /**
  * Reteives from all Server Nodes the Configuration of Maximum Number of Performance Intervals for each Period Type
  * 
  * @return from all the Server Nodes the Configuration of Maximum Number of Performance Intervals for each Period Type
  * Common Operation Result in Typed format SAP_ITSAMXIOpStatus
  */
  public static SAP_ITSAMXIPerfRetIntAllSrvNodes RetreiveRetIntervalsConfFromAllSrvNodes()
  {
    final String SIGNATURE = "RetreiveRetIntervalsConfFromAllSrvNodes ()";
    TRACE.entering( SIGNATURE );
    SAP_ITSAMXIPerfRetIntAllSrvNodes result = new SAP_ITSAMXIPerfRetIntAllSrvNodes();
    
    SAP_ITSAMXIOpStatus opStatusForResult = new SAP_ITSAMXIOpStatus();
    opStatusForResult.setStatus(true);

    try
    {
      // Keyed by server node ID. Each value pairs the node's active flag with its maximum number
      // of intervals per period type.
      Map<Integer, Pair<Boolean,Map<PeriodType, Integer>>> retIntConfFromAllSrvNodesMap = PerformanceMonitorManager.getInstance().getMaxIntervalsForPeriodTypesFromAllServerNodes();
      if(retIntConfFromAllSrvNodesMap != null && !retIntConfFromAllSrvNodesMap.isEmpty())
      {
        SAP_ITSAMXIPerfRetIntSrvNode[] retIntSrvNodeArray = new SAP_ITSAMXIPerfRetIntSrvNode[retIntConfFromAllSrvNodesMap.size()];
        int counter = 0;
        
        // The array follows the map's key iteration order.
        for(Integer currNode : retIntConfFromAllSrvNodesMap.keySet())
        {
          SAP_ITSAMXIPerfRetIntSrvNode retIntConfForCurrSrvNode = new SAP_ITSAMXIPerfRetIntSrvNode();
          
          SAP_ITSAMXIOpStatus opStatusForCurrSrvNodeConfigurations = new SAP_ITSAMXIOpStatus();
          opStatusForCurrSrvNodeConfigurations.setStatus(true);
          
          Pair<Boolean, Map<PeriodType, Integer>> currPair = retIntConfFromAllSrvNodesMap.get(currNode);
          Boolean isActive = currPair.getFirst();
          retIntConfForCurrSrvNode.setServerNode(currNode);
          retIntConfForCurrSrvNode.setIsActive(isActive);
          Map<PeriodType, Integer> currRetIntConfFromTheMap = currPair.getSecond();
          if(currRetIntConfFromTheMap != null && !currRetIntConfFromTheMap.isEmpty())
          {
            SAP_ITSAMXIPerfRetIntConf[] retIntConfArray_sapItSamXiPerf = new SAP_ITSAMXIPerfRetIntConf[currRetIntConfFromTheMap.size()];
            int index = 0;
            for(PeriodType currPeriodTypeFromTheMap : currRetIntConfFromTheMap.keySet())
            {
              SAP_ITSAMXIPerfPeriodType periodType_sapItSamXiPerf = new SAP_ITSAMXIPerfPeriodType();
              periodType_sapItSamXiPerf.setPeriodType(currPeriodTypeFromTheMap.getPeriodTypeName());
    
              SAP_ITSAMXIPerfRetIntConf retIntConf_sapItSamXiPerf = new SAP_ITSAMXIPerfRetIntConf();
              retIntConf_sapItSamXiPerf.setPeriodType(periodType_sapItSamXiPerf);
              retIntConf_sapItSamXiPerf.setRetIntValue(currRetIntConfFromTheMap.get(currPeriodTypeFromTheMap));
              retIntConfArray_sapItSamXiPerf[index ++] = retIntConf_sapItSamXiPerf;                      
            }
            retIntConfForCurrSrvNode.setRetIntConfArray(retIntConfArray_sapItSamXiPerf);
          }
          else
          {
            // A node without configuration still gets an entry, with its own false status, while
            // the overall status stays true.
            TRACE.errorT(SIGNATURE, "Missing retained intervals configurations for serve node " + currNode);
            opStatusForCurrSrvNodeConfigurations.setStatus(false);
            opStatusForCurrSrvNodeConfigurations.setErrorInfo("Missing retained intervals configurations for serve node " + currNode);
          }
          
          retIntConfForCurrSrvNode.setOpResult(opStatusForCurrSrvNodeConfigurations);
          retIntSrvNodeArray[counter ++] = retIntConfForCurrSrvNode;
        }
        result.setRetIntSrvNodeArray(retIntSrvNodeArray);
      }
      else
      {
        TRACE.errorT(SIGNATURE, "Missing retained intervals configurations from all serve nodes ");
        opStatusForResult.setStatus(false);
        opStatusForResult.setErrorInfo("Missing retained intervals configurations from all serve nodes " );
      }
    }
    catch (ProfileException e)
    {
      // A read failure gives an overall false status and no node array.
      TRACE.errorT(SIGNATURE, "Can't read retained intervals configurations from all serve nodes ", e);
      opStatusForResult.setStatus(false);
      opStatusForResult.setErrorInfo("Can't read retained intervals configurations from all serve nodes "+e);
    }
    
    result.setOpResult(opStatusForResult);
    TRACE.exiting( SIGNATURE, result);
    
    return result;
  }
  

  /** 
   * Creates the XML  
   * out of the data.
   * 
   * @param perfAggregation of type {@link com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXIPerfAggregation}
   * @param locale user's locale
   * @return PerfMonitorEntities Xml string, or null if there are no entities
   * @throws XMLStreamException  
   */
  protected static String toStaxXML(SAP_ITSAMXIPerfAggregation perfAggregation, SAP_ITSAMXILMSLocale locale) throws XMLStreamException
  {

      // A null aggregation, a null array or no entities give null instead of an XML document.
      if(perfAggregation == null || perfAggregation.getAggregationEntityArray() == null || perfAggregation.getAggregationEntityArray().length == 0 ) 
          return null;
 
      String result = null;

      XMLOutputFactory xmlOutputFactory = XMLOutputFactory.newInstance();

      StringWriter stringWriter = new StringWriter();

      XMLStreamWriter writer = xmlOutputFactory.createXMLStreamWriter(stringWriter);

      writer.writeStartDocument();
      // The element and attribute names, spelled exactly as written here, form the output format
      // that readers of this string depend on.
      writer.writeStartElement("PerfomanceEntities");      
      
      TimeZone userTimeZone = TimeZone.getTimeZone(locale.getVariant());
      Locale userLocale = XIPerfMonHelperMethods.getUserLocale(locale);    
      
      DateFormat displayFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, userLocale);
      displayFormat.setTimeZone(userTimeZone);
     
      NumberFormat formatter = NumberFormat.getInstance(userLocale);
      formatter.setGroupingUsed(false);
      formatter.setMinimumFractionDigits(2);
      formatter.setMaximumFractionDigits(2);
      
      SAP_ITSAMXIPerfAggrEntity[] perfEntityArray = perfAggregation.getAggregationEntityArray();
      for(int i = 0; i < perfEntityArray.length; i++)
      {
          writer.writeStartElement("Entity");
          // Short date-time in the user's locale and in the zone taken from the locale variant, as
          // elsewhere in this class.
          writer.writeAttribute("Interval_Begin_Interval",displayFormat.format(perfEntityArray[i].getFromTime()));
          writer.writeAttribute("Inteval_End_Interval", displayFormat.format(perfEntityArray[i].getToTime()));
          writer.writeAttribute("Message_Count_For_Aggregation_Entity", Long.toString(perfEntityArray[i].getAggregationEntity().getMsgCountForAggrEntity()));
          // Optional text attributes are written only when set, so entities can carry different
          // attribute sets.
          if(perfEntityArray[i].getAggregationEntity().getInboundChannel() != null)
          {
            writer.writeAttribute("Inbound_Channel", perfEntityArray[i].getAggregationEntity().getInboundChannel());
          }
          if(perfEntityArray[i].getAggregationEntity().getOutboundChannel() !=null)
          {
            writer.writeAttribute("Outbound_Channel", perfEntityArray[i].getAggregationEntity().getOutboundChannel());
          }
          if(perfEntityArray[i].getAggregationEntity().getSenderParty() != null)
          {
            writer.writeAttribute("Sender_Party", perfEntityArray[i].getAggregationEntity().getSenderParty());
          }
          if(perfEntityArray[i].getAggregationEntity().getReceiverParty() != null)
          {
            writer.writeAttribute("Receiver_Party", perfEntityArray[i].getAggregationEntity().getReceiverParty());
          }
          if(perfEntityArray[i].getAggregationEntity().getSenderService() != null)
          {
            writer.writeAttribute("Sender_Component", perfEntityArray[i].getAggregationEntity().getSenderService());
          }
          if(perfEntityArray[i].getAggregationEntity().getReceiverService() != null)
          {
            writer.writeAttribute("Receiver_Component", perfEntityArray[i].getAggregationEntity().getReceiverService());
          }
          if(perfEntityArray[i].getAggregationEntity().getInterface() != null)
          {
            writer.writeAttribute("Interface", perfEntityArray[i].getAggregationEntity().getInterface());
          }
          if(perfEntityArray[i].getAggregationEntity().getInterfaceNameSpace() != null)
          {
            writer.writeAttribute("Interface_NameSpace", perfEntityArray[i].getAggregationEntity().getInterfaceNameSpace());
          }
          if(perfEntityArray[i].getAggregationEntity().getDirection() != null)
          {
            writer.writeAttribute("Direction", perfEntityArray[i].getAggregationEntity().getDirection());
          }
          if(perfEntityArray[i].getAggregationEntity().getServerNode() != null)
          {
            writer.writeAttribute("ServerNode", perfEntityArray[i].getAggregationEntity().getServerNode());
          }
          if(perfEntityArray[i].getAggregationEntity().getQualityOfService() != null)
          {
            writer.writeAttribute("Quality_Of_Service", perfEntityArray[i].getAggregationEntity().getQualityOfService());
          }
          
          writer.writeAttribute("Avg_Message_Size", perfEntityArray[i].getAggregationEntity().getAvgMsgSize());
          if(perfEntityArray[i].getAggregationEntity().getMinMsgSize() != null)
          {
            writer.writeAttribute("Min_Message_Size", perfEntityArray[i].getAggregationEntity().getMinMsgSize());
          }
          if(perfEntityArray[i].getAggregationEntity().getMaxMsgSize() != null)
          {
            writer.writeAttribute("Max_Message_Size", perfEntityArray[i].getAggregationEntity().getMaxMsgSize());
          }
          
          writer.writeAttribute("Total_Message_Size", perfEntityArray[i].getAggregationEntity().getTotMsgSize());
          writer.writeAttribute("Avg_Processing_Time", perfEntityArray[i].getAggregationEntity().getAvgPrTime());
          writer.writeAttribute("Total_Processing_Time", perfEntityArray[i].getAggregationEntity().getTotPrTime());
          
          // The average retry uses the two-decimal formatter; minimum and maximum are written as
          // plain integers.
          writer.writeAttribute("Avg_Retry", formatter.format(perfEntityArray[i].getAggregationEntity().getRetryDetails().getAvgValue()));
          writer.writeAttribute("Min_Retry", Long.toString(perfEntityArray[i].getAggregationEntity().getRetryDetails().getMinValue()));
          writer.writeAttribute("Max_Retry", Long.toString(perfEntityArray[i].getAggregationEntity().getRetryDetails().getMaxValue()));
                  
          
          // Module times become one pair of attributes per module, named after the module.
          if(perfEntityArray[i].getTimeSpentInModuleArray().length > 0)
          {
              SAP_ITSAMXIPerfDataType[] moduleData = perfEntityArray[i].getTimeSpentInModuleArray();
              for(int j = 0; j< moduleData.length; j++)
              {
                  // Characters other than letters, digits and underscore become underscores, so
                  // "Call Adapter" gives "Call_Adapter_Avg" and "Call_Adapter_Max". Times are
                  // converted from milliseconds to seconds, so 1500 ms becomes "1.50".
                  String moduleName = moduleData[j].getModuleName().replaceAll("[^A-Za-z0-9_]","_");
                  writer.writeAttribute(moduleName+"_Avg", formatter.format(moduleData[j].getTimeSpentInModule().getAvgValue()/1000.0));
                  writer.writeAttribute(moduleName+"_Max", formatter.format(moduleData[j].getTimeSpentInModule().getMaxValue()/1000.0));
              }               
          }
          // The test flag is written only when true; an entity without the attribute is not a test
          // message.
          if(perfEntityArray[i].getAggregationEntity().isTestMessage())
          {
            writer.writeAttribute("Test_Message", "true");
          }
          writer.writeEndElement();
          writer.flush();
       } 
       
       //adding an empty entity at the end
      writer.writeStartElement("Entity");
      // The trailing entity has only these five attributes, all empty, so the document holds one
      // entity more than the input array.
      writer.writeAttribute("Interval_Begin_Interval","");
      writer.writeAttribute("Inteval_End_Interval","");
      writer.writeAttribute("Message_Count_For_Aggregation_Entity","");
      writer.writeAttribute("Inbound_Channel", "");
      writer.writeAttribute("Outbound_Channel", "");
      writer.writeEndElement();
       
      writer.writeEndElement();
      writer.writeEndDocument();
      writer.flush();

      // The StringWriter holds the whole document once the root element and the document have been
      // closed and flushed.
      result = stringWriter.toString();

      return result;
  }  
  
  /**
   * Maps scenario identifiers to iFlow details for display names. The first scenario attribute
   * seen in this instance loads it, and it is not refreshed afterwards. If loading returns null,
   * an empty map is stored, so this instance makes no further load attempt.
   */
  HashMap<String, Util.IFlowDetails> iFlowsDetailsCache = null;
  
  /**
   * Creates an SAP_ITSAMXIAggrEntity for a ProfileHashObject + IProfile.
   * 
   * @param pho the ProfileHashObject
   * @param profile the IProfile
   * @return The Aggregation Entity
   */
  private SAP_ITSAMXIAggrEntity createAggrEntity(ProfileHashObject pho, IProfile profile)
  {                                                                         
    final String SIGNATURE = LogUtil.currentMethod();                          
    TRACE.entering( SIGNATURE );

    SAP_ITSAMXIAggrEntity ent = new SAP_ITSAMXIAggrEntity();

    // Without metadata an empty entity is returned; the caller still fills in sizes and times.
    if (pho == null) 
    {
      TRACE.errorT(SIGNATURE, "Profile Hash Object is null; Hence not filtering");
      return ent;
    }

    IAttribute[] attributes;

    try {
      // Attributes get their data types from the profile before being read; if that fails, the
      // entity is returned empty.
      attributes = initAttributeDataTypes(pho.getIAttributes(), profile);
    } catch (Exception runtimeEx) {
      TRACE.catching(SIGNATURE, runtimeEx);
      TRACE.errorT(SIGNATURE, "Exception while getting IAttributes from Profile Hash Object:" + runtimeEx);
      return ent;
    }

    // do for every attribute
    for (IAttribute attribute : attributes) // for evey attribute from ProfileHashObject + Profile
    {
      // These are separate if statements, not else-if, so every attribute is tested against every
      // name, and a repeated attribute name leaves its last value in the entity.
      if (attribute.getIAttributeName().equals("DIRECTION"))
      {
        // The values of these attributes are cast to String, so the profile must type them as
        // text.
        ent.setDirection((String) attribute.getIAttributeValue() );
      }
      
      if (attribute.getIAttributeName().equals("FROM_PARTY_NAME"))
      {
        ent.setSenderParty((String) attribute.getIAttributeValue() );
      }
      
      if (attribute.getIAttributeName().equals("TO_PARTY_NAME"))
      {
        ent.setReceiverParty((String) attribute.getIAttributeValue() );
      }
      
      if (attribute.getIAttributeName().equals("FROM_SERVICE_NAME"))
      {
        ent.setSenderService((String) attribute.getIAttributeValue() );
      }
      
      if (attribute.getIAttributeName().equals("TO_SERVICE_NAME"))
      {
        ent.setReceiverService((String) attribute.getIAttributeValue() );
      }
      
      if (attribute.getIAttributeName().equals("INBOUND_CHANNEL"))
      {
        ent.setInboundChannel((String) attribute.getIAttributeValue() );
      }
      
      if (attribute.getIAttributeName().equals("OUTBOUND_CHANNEL"))
      {
        ent.setOutboundChannel((String) attribute.getIAttributeValue() );
      }
      
      if (attribute.getIAttributeName().equals("DELIVERY_SEMANTICS"))
      {
        ent.setQualityOfService((String) attribute.getIAttributeValue() );
      }
      
      if (attribute.getIAttributeName().equals("SERVER_NODE"))
      {
        ent.setServerNode((String) attribute.getIAttributeValue() );
      }
      
      if (attribute.getIAttributeName().equals("ACTION_NAME"))
      {
        ent.setInterface((String) attribute.getIAttributeValue() );
      }
      
      if (attribute.getIAttributeName().equals("ACTION_TYPE"))
      {
        ent.setInterfaceNameSpace((String) attribute.getIAttributeValue() );
      }
      
      if (attribute.getIAttributeName().equals("SCENARIO_IDENTIFIER"))
      {
        // A null attribute value gives a null identifier, which the check on the next line skips.
        String icoScenarioIdentifier = attribute.getIAttributeValue() != null ? attribute.getIAttributeValue().toString() : null;         
        if (icoScenarioIdentifier != null && !icoScenarioIdentifier.isEmpty()) {
          if (iFlowsDetailsCache == null) {
            // Loaded once with the English language code; scenario identifiers are then looked up
            // in this map.
            iFlowsDetailsCache = Util.getIFlows(Locale.ENGLISH.getLanguage());
          }
          if (iFlowsDetailsCache == null) {
            iFlowsDetailsCache = new HashMap<String, Util.IFlowDetails>(1);
          }
          // The identifier is replaced by the iFlow name when one is known; otherwise the raw
          // identifier is kept.
          Util.IFlowDetails iFlowDetails = iFlowsDetailsCache.get(icoScenarioIdentifier);
          if (iFlowDetails != null && iFlowDetails.getIFlowName() != null) {
            icoScenarioIdentifier = iFlowDetails.getIFlowName();
          }
          ent.setScenarioIdentifier(icoScenarioIdentifier);
        }              
      }
      
      /** get message type; test message or not */
      if ("TSTMSG".equals(attribute.getIAttributeName()))
      {        
        // Only a Boolean-typed value is used, and any other type counts as not a test message,
        // whereas the retrieval filter also accepts the strings "true" and "1".
        Boolean isTestMessage = Boolean.class.equals(attribute.getValueClass()) ? (Boolean) attribute.getTypedValue() : Boolean.FALSE;
        ent.setTestMessage(isTestMessage);
      }
    }
    TRACE.exiting( SIGNATURE );
    return ent;
  }
  
  
  /**
   * Called in matchesSearchCriteria() + createAggrEntity(). Assigns the datatype to the attribute by injecting the IProfile. 
   * 
   * @param attributes the IAttributes
   * @param profile the IProfile
   * @return IAttribute[] with assigned datatype
   */
  private IAttribute[] initAttributeDataTypes(IAttribute[] attributes, IProfile profile)
  {
    // Sets the data type on each attribute in place and returns the same array; null gives null.
    if (attributes != null)
    {
      for (IAttribute attribute : attributes) {
        attribute.setIAttributeDataType(profile);
      }
    }
    return attributes;
  }

  
  /** 
   * Checks if a profileHashObject matches a search criteria.
   * 
   * If a filter is null or empty it is ignored. The given SAP_ITSAMXIAggrEntity is filled with all attributes
   * read up to the first mismatch; if it is null a new one is used.
   * 
   *  @param pho the ProfileHashObject
   *  @param sc the search criteria
   *  @param ent a SAP_ITSAMXIAggrEntity for filling getter/setters
   *  @param profile the IProfile for getting the right data type
   *  @return a boolean that indicates that a profileHashObject matches the search criteria
   */
  private boolean matchesSearchCriteria(ProfileHashObject pho, SAP_ITSAMXISrchCriteria sc, SAP_ITSAMXIAggrEntity ent, 
    IProfile profile)
  {    
    final String SIGNATURE = "matchesSearchCriteria(ProfileHashObject pho, SAP_ITSAMXISrchCriteria sc)";
    TRACE.entering( SIGNATURE );
    
    // Without metadata the object is kept rather than filtered out.
    if (pho == null) 
    {
      TRACE.errorT(SIGNATURE, "Profile Hash Object is null; Hence not filtering");
      return true;
    }
    
    IAttribute[] test;
    
    try {
      // A typing failure also keeps the object, so errors widen the result instead of hiding data.
      test = initAttributeDataTypes(pho.getIAttributes(), profile);
    } catch (Exception runtimeEx) {
      TRACE.errorT(SIGNATURE, "Exception while getting IAttributes from Profile Hash Object:" + runtimeEx);
      return true;
    }
    
    // A locally created entity is filled but never seen by the caller; the overview passes null
    // because it needs only the yes-or-no answer.
    if (ent == null)
    {
      ent = new SAP_ITSAMXIAggrEntity();
    }
    
    // do for every attribute
    for (IAttribute temp : test) // for evey attribute from ProfileHashObject + Profile
    {
      // Each known attribute is copied into the entity and then compared with its filter. The
      // first mismatch returns false and leaves the entity filled only up to that attribute, so
      // attribute order affects how much is filled but not the result.
      if (temp.getIAttributeName().equals("DIRECTION"))
      {
        ent.setDirection((String) temp.getIAttributeValue() );
        
        if (!XIPerfMonHelperMethods.checkMatch(sc.getDirection(), (String) temp.getIAttributeValue()) )
        {
          return TRACE.exiting( SIGNATURE, false);
        }
      }
      else if (temp.getIAttributeName().equals("FROM_PARTY_NAME"))
      {
        ent.setSenderParty((String) temp.getIAttributeValue() );
        
        if (!XIPerfMonHelperMethods.checkMatch(sc.getSenderParty(), (String) temp.getIAttributeValue()) )
        {
          return TRACE.exiting( SIGNATURE, false);
        }         
      }
      else if (temp.getIAttributeName().equals("TO_PARTY_NAME"))
      {
        ent.setReceiverParty((String) temp.getIAttributeValue() );
        
        if (!XIPerfMonHelperMethods.checkMatch(sc.getReceiverParty(), (String) temp.getIAttributeValue()) )
        {
          return TRACE.exiting( SIGNATURE, false);
        }         
      }
      else if (temp.getIAttributeName().equals("FROM_SERVICE_NAME"))
      {
        ent.setSenderService((String) temp.getIAttributeValue() );
        
        if (!XIPerfMonHelperMethods.checkMatch(sc.getSenderService(), (String) temp.getIAttributeValue()) )
        {
          return TRACE.exiting( SIGNATURE, false);
        }         
      }
      else if (temp.getIAttributeName().equals("TO_SERVICE_NAME"))
      {
        ent.setReceiverService((String) temp.getIAttributeValue() );
        
        if (!XIPerfMonHelperMethods.checkMatch(sc.getReceiverService(), (String) temp.getIAttributeValue()) )
        {
          return TRACE.exiting( SIGNATURE, false);
        }         
      }
      else if (temp.getIAttributeName().equals("INBOUND_CHANNEL"))
      {
        ent.setInboundChannel((String) temp.getIAttributeValue() );
        
        if (!XIPerfMonHelperMethods.checkMatch(sc.getInboundChannel(), (String) temp.getIAttributeValue()) )
        {
          return TRACE.exiting( SIGNATURE, false);
        }         
      }
      else if (temp.getIAttributeName().equals("OUTBOUND_CHANNEL"))
      {
        ent.setOutboundChannel((String) temp.getIAttributeValue() );
        
        if (!XIPerfMonHelperMethods.checkMatch(sc.getOutboundChannel(), (String) temp.getIAttributeValue()) )
        {
          return TRACE.exiting( SIGNATURE, false);
        }         
      }
      else if (temp.getIAttributeName().equals("DELIVERY_SEMANTICS"))
      {
        ent.setQualityOfService((String) temp.getIAttributeValue() );
        
        if (!XIPerfMonHelperMethods.checkMatch(sc.getQualityOfService(), (String) temp.getIAttributeValue()) )
        {
          return TRACE.exiting( SIGNATURE, false);          
        }         
      }
      else if (temp.getIAttributeName().equals("SERVER_NODE"))
      {
        ent.setServerNode((String) temp.getIAttributeValue() );
        
        if (!XIPerfMonHelperMethods.checkMatch(sc.getServerNode(), (String) temp.getIAttributeValue()) )
        {
          return TRACE.exiting( SIGNATURE, false);
        }         
      }
      else if (temp.getIAttributeName().equals("ACTION_NAME"))
      {
        ent.setInterface((String) temp.getIAttributeValue() );
        
        if (!XIPerfMonHelperMethods.checkMatch(sc.getInterface(), (String) temp.getIAttributeValue()) )
        {
          return TRACE.exiting( SIGNATURE, false);
        }         
      }
      else if (temp.getIAttributeName().equals("ACTION_TYPE"))
      {
        ent.setInterfaceNameSpace((String) temp.getIAttributeValue() );        
        
        if (!XIPerfMonHelperMethods.checkMatch(sc.getInterfaceNamespace(), (String) temp.getIAttributeValue()) )
        {
          return TRACE.exiting( SIGNATURE, false);
        }         
      }
      else if (temp.getIAttributeName().equals("SCENARIO_IDENTIFIER"))
      {        
        // The scenario identifier is resolved to an iFlow name as in createAggrEntity, but it is
        // not compared with any filter.
        String icoScenarioIdentifier = temp.getIAttributeValue().toString();        
        if (icoScenarioIdentifier != null && !icoScenarioIdentifier.isEmpty()) {
          if (iFlowsDetailsCache == null) {
            iFlowsDetailsCache = Util.getIFlows(Locale.ENGLISH.getLanguage());
          }
          if (iFlowsDetailsCache == null) {
            iFlowsDetailsCache = new HashMap<String, Util.IFlowDetails>(1);
          }
          Util.IFlowDetails iFlowDetails = iFlowsDetailsCache.get(icoScenarioIdentifier);
          if (iFlowDetails != null && iFlowDetails.getIFlowName() != null) {
            icoScenarioIdentifier = iFlowDetails.getIFlowName();
          }
          ent.setScenarioIdentifier(icoScenarioIdentifier);
        }
      }
      else if (temp.getIAttributeName().equals("TSTMSG"))
      {
        // Here the typed value is cast to Boolean directly, while createAggrEntity first checks
        // the value class.
        Boolean isTestMessage = (Boolean) temp.getTypedValue(); 
        ent.setTestMessage(isTestMessage);
      }
    }
    
    // True when every attribute passed its filter; attributes with no matching criteria field do
    // not cause a mismatch.
    return TRACE.exiting( SIGNATURE, true);    
  }

  /**
   * Get Lookup Manager.
   * 
   * @return the cpa lookup manager
   */
  private LookupManager getLookupManager()
  {
    String SIGNATURE = LogUtil.currentMethod();
    TRACE.entering(SIGNATURE);
    // Lazily stores the manager in a static field, so all instances share it after the first call.
    if (cpaLookupManager == null)
    {
      cpaLookupManager = LookupManager.getInstance();
    }
    TRACE.exiting(SIGNATURE);
    return cpaLookupManager;
  }

  /**
   * Initialize System Status Access.
   */
  private void initializeSystemStatusAcess()
  {
    String SIGNATURE = LogUtil.currentMethod();
    TRACE.entering(SIGNATURE);
    
    try
    {
      // Creates a new naming context on every call and overwrites the static fields. On a naming
      // failure they keep their previous values, which are null until a lookup first succeeds.
      context = new InitialContext();
      apiAccess = (APIAccess) context.lookup("com.sap.engine.interfaces.messaging.api");
      systemStatusAccess = apiAccess.getSystemStatusAccess();
    }
    catch(NamingException namingException)
    {
      TRACE.errorT(SIGNATURE,"Exception occured while initializing initializeSystemStatusAcess variables" + namingException.toString());
      System.out.println("Exception occured while initializeSystemStatusAcess variables" + namingException.toString());
    }      
    
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * Converts Date to String in format "dd-MM-yyyy HH:mm:ss z"
   * 
   * @param date the Date
   * @return the String
   */
  private String dateToString(Date date)
  {
    String result = null;
    if (date != null) 
    {
      // A new SimpleDateFormat per call, using the JVM default zone. SimpleDateFormat is not
      // thread-safe, so a shared instance would need synchronization; a null date gives null.
      SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss z");
      result = formatter.format(date);
    }
    return result;
  }
}

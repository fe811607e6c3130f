/*
 * Fans administrative requests for adapter channels out to every cluster node through the event
 * manager, and merges the per-node answers into cluster-wide status objects. Outgoing calls build
 * a request event, send it, and check that each response has the expected type, throwing
 * AdminException otherwise; each response is treated as one node's answer, and its position
 * becomes that node's index in the arrays of the result. The same instance also receives these
 * events from other nodes in eventReceivedSync and eventReceivedAsync and serves them through the
 * LocalAdminManager it was built with. Answers are sent back as response events that carry this
 * node's name. An instance listens only between construction and destroy.
 */
package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.administration.api.monitoring.ChannelUnknownException;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.impl.AdapterRegistryImpl;
import com.sap.aii.af.service.administration.impl.LocalAdminManager;
import com.sap.aii.af.service.administration.impl.container.ChannelStatusImpl;
import com.sap.aii.af.service.administration.impl.container.ClusterAdapterProcessStatusImpl;
import com.sap.aii.af.service.administration.impl.container.ClusterChannelRuntimeStatusImpl;
import com.sap.aii.af.service.administration.impl.container.ClusterChannelSelfTestStatusImpl;
import com.sap.aii.af.service.administration.impl.container.ClusterChannelStatusOverviewImpl;
import com.sap.aii.af.service.administration.impl.container.ProcessStatusSetImpl;
import com.sap.aii.af.service.administration.impl.i18n.LocalizationUtil;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.Adapter;
import com.sap.aii.af.service.administration.monitoring.ChannelError;
import com.sap.aii.af.service.administration.monitoring.ClusterAdapterProcessStatus;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelRuntimeStatus;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelSelfTestStatus;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelStatusOverview;
import com.sap.aii.af.service.administration.monitoring.ExtendedChannelState;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterRegistry;
import com.sap.aii.af.service.administration.monitoring.PollingChannelWatchdogImpl;
import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.administration.monitoring.ProcessStatusSet;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventCallback;
import com.sap.aii.af.service.event.api.EventException;
import com.sap.aii.af.service.event.api.EventFault;
import com.sap.aii.af.service.event.api.EventManagerFactory;
import com.sap.aii.af.service.monitor.impl.RuntimeManager;
import com.sap.aii.af.service.util.adapterstatus.AlertContextInformation;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * ClusterManager handles all administrative call across all cluster nodes.
 */
public class ClusterManager implements EventCallback {

   //static attributes
   private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/cluster/ClusterManager.java#1 $";
   /**
    * Shared tracer for every method here; entry and exit traces are often guarded by a
    * path-severity check so that the argument arrays are only built when path tracing is on.
    */
   private static final Trace TRACE = new Trace(VERSION_ID);

   /** Chunk size for paged methods */
   public static final int CHUNK_SIZE = 10;

   //attributes
   private LocalAdminManager adminManager_;

   /**
    * Constructor is private - use factory method
    * <code>getInstance</code> to retrieve an instance of this class.
    *
    * @param adminManager reference to the local admin manager. This is used to
    *                     issue local calls for channels (see cluster calls) and
    *                     for process statuses of adapters.
    */
   private ClusterManager(LocalAdminManager adminManager) {
      // Kept for the event handlers, which answer each incoming request by calling the local admin
      // manager on this node.
      adminManager_ = adminManager;
      // Registers this instance as the callback for each event name it handles; the event manager
      // delivers these names to eventReceivedSync or eventReceivedAsync. An event name that is not
      // registered here does not reach these handlers through this registration.
      EventManagerFactory.getEventManager().registerEventCallback(this, "com.sap.aii.af.service.administration.impl.cluster.GetChannelRuntimeStatusEvent");
      EventManagerFactory.getEventManager().registerEventCallback(this, "com.sap.aii.af.service.administration.impl.cluster.ChannelActivationStateChangedEvent");
      EventManagerFactory.getEventManager().registerEventCallback(this, "com.sap.aii.af.service.administration.impl.cluster.GetAdapterProcessStatusEvent");
      EventManagerFactory.getEventManager().registerEventCallback(this, "com.sap.aii.af.service.administration.impl.cluster.InvalidatePersistenceCacheEvent");
      EventManagerFactory.getEventManager().registerEventCallback(this, "com.sap.aii.af.service.administration.impl.cluster.GetChannelStatusOverviewEvent");
      EventManagerFactory.getEventManager().registerEventCallback(this, "com.sap.aii.af.service.administration.impl.cluster.InvokeChannelSelfTestEvent");
      EventManagerFactory.getEventManager().registerEventCallback(this, "com.sap.aii.af.service.administration.impl.cluster.InactivateChannelEvent");
      EventManagerFactory.getEventManager().registerEventCallback(this, "com.sap.aii.af.service.administration.impl.cluster.ResetPollingChannelWatchdogEvent");
      EventManagerFactory.getEventManager().registerEventCallback(this, "com.sap.aii.af.service.administration.impl.cluster.DeregisterFromPollingChannelWatchdogEvent");
      EventManagerFactory.getEventManager().registerEventCallback(this, "com.sap.aii.af.service.administration.impl.cluster.RegisterToPollingChannelWatchdog");
      // The suspend/resume event is registered by the constant on its event class rather than by a
      // literal name; it is answered in eventReceivedSync.
      EventManagerFactory.getEventManager().registerEventCallback(this, SuspendOrResumeAllChannelsEvent.EVENT_NAME);
   }

   /**
    * Release all internal memory used by this class and unregister all event
    * listeners
    */
   public void destroy() {
      // Removes every registration made in the constructor in one call; after this the instance no
      // longer answers cluster requests, though its outgoing methods can still send events.
      EventManagerFactory.getEventManager().unregisterEventCallback(this);
   }

   /**
    * Factory method for an instance of <code>ClusterManager</code>.
    *
    * @param adminManager reference to the local admin manager. This is used to
    *                     issue local calls for channels (see cluster calls) and
    *                     for process statuses of adapters.
    * @return instance of <code>ClusterManager</code>.
    */
   public static ClusterManager getInstance(LocalAdminManager adminManager){
      // Each call builds a new instance, and each new instance registers itself with the event
      // manager again, so every instance obtained here needs its own destroy call to stop
      // receiving events.
      return new ClusterManager(adminManager);
   }

   /**
    * Retrieves the runtime status of a channel<br>
    *
    * reimplementation in cluster environment
    *
    * @param channel channel to retrieve the runtime status for
    * @param locale locale which is used for retrieving localized status texts
    * @return runtime status of the given channel
    * @throws AdminException
    *
    */
   public ClusterChannelRuntimeStatus getClusterChannelRuntimeStatus(
                                             Channel channel, Locale locale, int maxProcessStatusResults)
                                                                   throws AdminException{

      final String SIGNATURE = "getClusterChannelRuntimeStatus(Channel, Locale)";
      TRACE.entering(SIGNATURE, new Object[]{channel, locale});

      ClusterChannelRuntimeStatus result = null;
      // Delegates to the array variant with a one-element array, so the cluster round trip and the
      // merging of node answers are shared. The array variant returns one entry per channel object
      // id that any node reported.
      ClusterChannelRuntimeStatus[] resultArray = getClusterChannelRuntimeStatus(
                                                new Channel[]{channel}, locale, maxProcessStatusResults);
      // Zero entries means no node reported this channel (or every report had a null channel), and
      // the method then returns null instead of throwing; more than one entry for a single
      // requested channel is treated as an internal error.
      if(resultArray.length == 1)
         result = resultArray[0];
      else if (resultArray.length > 1)
         throw new AdminException("Internal consistency violation: Received too many results for a single channel");

      TRACE.exiting(SIGNATURE,result);

      return result;

   }

   /**
    * This method returns the results of the channel self test suit as defined
    * by the self test interfaces - see com.sap.aii.utilxi.rtcheck This is a
    * cluster implementation.
    */
   @SuppressWarnings("unchecked")
   public ClusterChannelSelfTestStatus getClusterChannelSelfTestResults(
                                                                        Channel channel, Locale locale)
                                                                                                       throws AdminException {

      final String SIGNATURE = "getClusterChannelSelfTestResults(Channel, Locale)";

      if (TRACE.beLogged(Trace.SEVERITY_PATH)){
         TRACE.entering(SIGNATURE, new Object[]{channel, locale});
      }

      ClusterChannelSelfTestStatus result = null;

      // The self-test event carries only the channel and locale; each receiving node runs the test
      // locally in eventReceivedSync and answers with its node name and test-suite result.
      InvokeChannelSelfTestEvent event = new InvokeChannelSelfTestEvent(channel,
                                                                        locale);
      try {

         // Waits for the node answers; an EventException from the event manager is turned into an
         // AdminException in the catch block below.
         Event response[] = EventManagerFactory.getEventManager()
                                               .sendEventAndWaitForAnswer(event,
                                                                          true);

         TRACE.infoT(SIGNATURE,
                     "Received channel self-test results from "
                                                               + response.length
                                                               + " cluster nodes");

         List<TestSuitResult> testSuiteResults = new ArrayList<TestSuitResult>();
         // nodeNames and testSuiteResults are filled in the same loop order, so entry i of the
         // result list belongs to node name i.
         String nodeNames[] = new String[response.length];

         for (int eventIndex = 0; eventIndex < response.length; eventIndex++) {
            // Any response of another type aborts the whole call, so one faulty node answer means
            // no results are returned for any node.
            if (!(response[eventIndex] instanceof InvokeChannelSelfTestResponseEvent)) {
               throw new AdminException(
                                        "Received invalid response event of type "
                                                          + response[eventIndex].getClass()
                                                                                .getName()
                                                          + ", expected "
                                                          + InvokeChannelSelfTestResponseEvent.class.getName());
            }
            // Cast event
            InvokeChannelSelfTestResponseEvent responseEvent = (InvokeChannelSelfTestResponseEvent)response[eventIndex];

            // Get node name
            nodeNames[eventIndex] = responseEvent.getNodeName();

            // Get result
            testSuiteResults.add(responseEvent.getResult());
         }

         // The list holds exactly one result per response here because every non-matching response
         // throws, so the array length matches nodeNames.
         TestSuitResult[] testSuitResultsArray = testSuiteResults.toArray(new TestSuitResult[testSuiteResults.size()]);
         result = new ClusterChannelSelfTestStatusImpl(testSuitResultsArray,
                                                       nodeNames);
      }
      catch (EventException e) {
         TRACE.catching(SIGNATURE, e);
         throw new AdminException("Unable to retrieve channel self-test results",
                                  e);
      }

      TRACE.exiting(SIGNATURE, result);

      return result;
   }

   /**
    * This method returns the results of the channel self test suit as defined
    * by the self test interfaces - see com.sap.aii.utilxi.rtcheck This is a
    * cluster implementation.
    */
   @SuppressWarnings("unchecked")
   public ClusterChannelSelfTestStatus getClusterChannelSelfTestResults(
                                                                        Channel channel, Locale locale,
                                                                        boolean collectErrors)
                                                                                              throws AdminException {

      final String SIGNATURE = "getClusterChannelSelfTestResults(Channel, Locale)";

      if (TRACE.beLogged(Trace.SEVERITY_PATH)){
         TRACE.entering(SIGNATURE, new Object[]{channel, locale});
      }

      ClusterChannelSelfTestStatus result = null;

      // Same request event as the two-argument variant; this variant differs in how it collects
      // answers and in how it treats node failures.
      InvokeChannelSelfTestEvent event = new InvokeChannelSelfTestEvent(channel,
                                                                        locale);
      // Answers are collected with sendEventAndGetAllAnswer, which can return EventFault entries
      // for nodes where delivery failed; these are handled below instead of failing the call.
      try {

         // Get all answers is needed - otherwise it
         // does not work with
         // asyncronous EventModuleRemoteEvents
         Event response[] = EventManagerFactory.getEventManager()
                                               .sendEventAndGetAllAnswer(event,
                                                                         true);

         TRACE.infoT(SIGNATURE,
                     "Received channel self-test results from "
                                                               + response.length
                                                               + " cluster nodes");

         List<TestSuitResult> testSuiteResults = new ArrayList<TestSuitResult>();
         String nodeNames[] = new String[response.length];

         for (int eventIndex = 0; eventIndex < response.length; eventIndex++) {
            // A normal answer from a node: its name and test-suite result are stored at the same
            // position, as in the two-argument variant.
            if (response[eventIndex] instanceof InvokeChannelSelfTestResponseEvent) {
               // Cast event
               InvokeChannelSelfTestResponseEvent responseEvent = (InvokeChannelSelfTestResponseEvent)response[eventIndex];
               // Get node name
               nodeNames[eventIndex] = responseEvent.getNodeName();
               // Get result
               testSuiteResults.add(responseEvent.getResult());
            }
            else if (response[eventIndex] instanceof EventFault) {
               // If communication failed
               TestSuitResult res = new TestSuitResult();
               // A node that could not be reached gets a synthetic suite holding one test result
               // with id 0 named "Exception", the text "Communication failed" and the fault from
               // the EventFault. Example: with three nodes where node 1 fails, the result holds
               // real suites for nodes 0 and 2 and this synthetic suite in position 1, so the
               // caller still sees an entry for every node.
               SingleTestResult fault = new SingleTestResult(
                                                             0,
                                                             "Exception",
                                                             "Communication failed",
                                                             ((EventFault)response[eventIndex]).getFault());
               res.addTestResult(fault);
               // Get node name from FaultyEvent response
               nodeNames[eventIndex] = ((EventFault)response[eventIndex]).getNodeName();
               // Adding the synthetic suite keeps the list length equal to the number of
               // responses, which keeps each suite aligned with its node name.
               testSuiteResults.add(res);
            }
            else {
               // Only responses that are neither a self-test answer nor an EventFault abort the
               // call.
               throw new AdminException(
                                        "Received invalid response event of type "
                                                                  + response[eventIndex].getClass()
                                                                                        .getName()
                                                                  + ", expected "
                                                                  + InvokeChannelSelfTestResponseEvent.class.getName());
            }
         }

         TestSuitResult[] testSuitResultsArray = testSuiteResults.toArray(new TestSuitResult[testSuiteResults.size()]);
         result = new ClusterChannelSelfTestStatusImpl(testSuitResultsArray,
                                                       nodeNames);
      }
      catch (EventException e) {
         TRACE.catching(SIGNATURE, e);
         throw new AdminException("Unable to retrieve channel self-test results",
                                  e);
      }

      TRACE.exiting(SIGNATURE, result);

      return result;
   }

   /**
    * Retrieves the runtime status of an array of channels<br>
    *
    * @param channel channel to retrieve the runtime status for
    * @param locale locale which is used for retrieving localized status texts
    * @return runtime status of the given channels
    * @throws AdminException
    */
   public ClusterChannelRuntimeStatus[] getClusterChannelRuntimeStatus(
                                                                       Channel[] channel, Locale locale, int maxProcessStatusResults)
                                                                                                                                     throws AdminException{

      final String SIGNATURE = "getClusterChannelRuntimeStatus(Channel[], Locale)";

      if (TRACE.beLogged(Trace.SEVERITY_PATH)){
         TRACE.entering(SIGNATURE, new Object[]{channel, locale});
      }

      // One event carries all requested channels, so each node answers once for the whole array
      // instead of once per channel.
      GetChannelRuntimeStatusEvent event = new GetChannelRuntimeStatusEvent(
                                                                            channel,
                                                                            locale);
      // The limit travels with the event and is passed by each node to its local process-status
      // lookup in eventReceivedSync, bounding how many process statuses each node returns per
      // channel.
      event.setMaxProcessStatusResults(maxProcessStatusResults);
      try {
         // Each response is taken as one node's answer; the number of responses sets the length of
         // every per-node array built below.
         Event response[] = EventManagerFactory.getEventManager()
                                               .sendEventAndWaitForAnswer(event,
                                                                          true);

         TRACE.infoT(SIGNATURE,
                     "Received channel runtime status from "
                                                            + response.length
                                                            + " cluster nodes");

         // Maps channel object id to a ChannelProcessStatusContainer, so the answers of different
         // nodes for the same channel are merged into one container even though each node sends
         // its own Channel instance.
         HashMap utilMap = new HashMap();
         String nodeNames[] = new String[response.length];
         for(int eventIndex=0;eventIndex<response.length;eventIndex++){
            if(!(response[eventIndex] instanceof GetChannelRuntimeStatusResponseEvent)){
               throw new AdminException("Received invalid response event of type "+response[eventIndex].getClass().getName());
            }
            GetChannelRuntimeStatusResponseEvent responseEvent = (GetChannelRuntimeStatusResponseEvent)response[eventIndex];
            nodeNames[eventIndex] = responseEvent.getNodeName();
            ChannelStatus []runtimeStatus = responseEvent.getChannelRuntimeStatus();
            for(int statusIndex=0;statusIndex<runtimeStatus.length;statusIndex++){
               // A status whose channel is null cannot be matched to a container and is only
               // traced and skipped.
               if(runtimeStatus[statusIndex].getChannel() != null){
                  //Find a container for the currently processed channel object
                  ChannelProcessStatusContainer statusContainer =
                     (ChannelProcessStatusContainer)utilMap.get(runtimeStatus[statusIndex].getChannel().getObjectId());
                  //Create a new container and add it to the utility map, if none could be found
                  if(statusContainer == null){
                     // The container is sized to the number of responses, leaving one slot per
                     // node; nodes that never report this channel keep a null slot that the
                     // container fills in later.
                     statusContainer = new ChannelProcessStatusContainer(runtimeStatus[statusIndex].getChannel(), response.length);
                     utilMap.put(runtimeStatus[statusIndex].getChannel().getObjectId(), statusContainer);
                  }
                  //Now add runtime and process status to the container for the currently processed node
                  statusContainer.setChannelStatus(eventIndex, runtimeStatus[statusIndex]);
                  // Runtime and process status are stored under the same node index, the position
                  // of the response, so both line up with nodeNames. The process statuses are
                  // looked up on the response by the reported channel.
                  statusContainer.setProcessStatus(eventIndex, responseEvent.getChannelProcessStatus(runtimeStatus[statusIndex].getChannel()));
               }else{
                  // Skipping such a status means that node's slot for the channel stays empty and
                  // is later reported as a node that gave no response.
                  TRACE.errorT(SIGNATURE, "Received ChannelStatus object with <null> channel attribute - ignoring");
               }
            }
         }
         // The result has one entry per distinct channel object id seen in any node answer, which
         // can be fewer than the requested channels; channels no node reported are not in the
         // result.
         ClusterChannelRuntimeStatus[] result = new ClusterChannelRuntimeStatus[utilMap.size()];
         // Iteration follows HashMap order, so the result order is not tied to the order of the
         // requested channels; callers must match entries by their channel.
         Iterator iterator = utilMap.values().iterator();
         int resultIndex = 0;
         while(iterator.hasNext()){
            ChannelProcessStatusContainer statusContainer = (ChannelProcessStatusContainer)iterator.next();
            // getChannelStatus fills empty node slots with an UNKNOWN status before the cluster
            // status is built, so every node index has a status. Example: with three nodes and a
            // channel reported only by nodes 0 and 2, slot 1 becomes UNKNOWN with the localized
            // text for NODE_RETURNED_NO_RESPONSE and gets an empty process-status set.
            result[resultIndex++] = new ClusterChannelRuntimeStatusImpl(
                                                                        statusContainer.getChannel(),
                                                                        statusContainer.getChannelStatus(locale),
                                                                        statusContainer.getProcessStatusSets(),
                                                                        nodeNames);
         }

         if (TRACE.beLogged(Trace.SEVERITY_PATH)){
            TRACE.exiting(SIGNATURE, result);
         }

         return result;
      } catch (EventException e) {
         TRACE.catching(SIGNATURE, e);
         throw new AdminException("Unable to retrieve channel runtime status",e);
      }
   }

   /**
    * See description of method <code>getClusterChannelRuntimeStatus</code>
    * Exactly the same but the result is returned in a hash map with the
    * channel id as the key (instead of an array)
    */
   public HashMap<String,ClusterChannelRuntimeStatus> getClusterChannelRuntimeStatusHashMap(
                                                                       Channel[] channel, Locale locale, int maxProcessStatusResults)
                                                                                                                                     throws AdminException{

      final String SIGNATURE = "getClusterChannelRuntimeStatusHashMap(Channel[], Locale)";

      if (TRACE.beLogged(Trace.SEVERITY_PATH)){
         TRACE.entering(SIGNATURE, new Object[]{channel, locale});
      }

      // Builds the same request and merges node answers the same way as the array variant; only
      // the shape of the result differs.
      GetChannelRuntimeStatusEvent event = new GetChannelRuntimeStatusEvent(
                                                                            channel,
                                                                            locale);
      event.setMaxProcessStatusResults(maxProcessStatusResults);
      try {
         Event response[] = EventManagerFactory.getEventManager()
                                               .sendEventAndWaitForAnswer(event,
                                                                          true);

         TRACE.infoT(SIGNATURE,
                     "Received channel runtime status from "
                                                            + response.length
                                                            + " cluster nodes");

         // Keyed by channel object id so the answers for one channel from all nodes end up in one
         // container.
         HashMap utilMap = new HashMap();
         String nodeNames[] = new String[response.length];
         for(int eventIndex=0;eventIndex<response.length;eventIndex++){
            if(!(response[eventIndex] instanceof GetChannelRuntimeStatusResponseEvent)){
               throw new AdminException("Received invalid response event of type "+response[eventIndex].getClass().getName());
            }
            GetChannelRuntimeStatusResponseEvent responseEvent = (GetChannelRuntimeStatusResponseEvent)response[eventIndex];
            nodeNames[eventIndex] = responseEvent.getNodeName();
            ChannelStatus []runtimeStatus = responseEvent.getChannelRuntimeStatus();
            for(int statusIndex=0;statusIndex<runtimeStatus.length;statusIndex++){
               if(runtimeStatus[statusIndex].getChannel() != null){
                  //Find a container for the currently processed channel object
                  ChannelProcessStatusContainer statusContainer =
                     (ChannelProcessStatusContainer)utilMap.get(runtimeStatus[statusIndex].getChannel().getObjectId());
                  //Create a new container and add it to the utility map, if none could be found
                  if(statusContainer == null){
                     statusContainer = new ChannelProcessStatusContainer(runtimeStatus[statusIndex].getChannel(), response.length);
                     utilMap.put(runtimeStatus[statusIndex].getChannel().getObjectId(), statusContainer);
                  }
                  //Now add runtime and process status to the container for the currently processed node
                  statusContainer.setChannelStatus(eventIndex, runtimeStatus[statusIndex]);
                  statusContainer.setProcessStatus(eventIndex, responseEvent.getChannelProcessStatus(runtimeStatus[statusIndex].getChannel()));
               }else{
                  TRACE.errorT(SIGNATURE, "Received ChannelStatus object with <null> channel attribute - ignoring");
               }
            }
         }

         // Keyed by the object id of each merged channel; channels that no node reported have no
         // key, so a lookup for them returns null.
         HashMap<String,ClusterChannelRuntimeStatus> result = new HashMap<String,ClusterChannelRuntimeStatus>();
         Iterator iterator = utilMap.values().iterator();

         while(iterator.hasNext()){
            ChannelProcessStatusContainer statusContainer = (ChannelProcessStatusContainer)iterator.next();
            Channel chnl = statusContainer.getChannel();
            String chnlId = chnl.getObjectId();
            // The channel taken from the container is the instance from the first node that
            // reported it; its object id is the same key used for merging.
            result.put(chnlId, new ClusterChannelRuntimeStatusImpl(chnl, statusContainer.getChannelStatus(locale), statusContainer.getProcessStatusSets(), nodeNames));
         }

         if (TRACE.beLogged(Trace.SEVERITY_PATH)){
            TRACE.exiting(SIGNATURE, result);
         }

         return result;
      } catch (EventException e) {
         TRACE.catching(SIGNATURE, e);
         throw new AdminException("Unable to retrieve channel runtime status",e);
      }
   }

   /**
    * Container class used for managing multiple sets of node specific runtime
    * and process states as well as a channel object
    *
    */
   private static class ChannelProcessStatusContainer {
      //attributes
      private Channel channel_;
      /**
       * Runtime status per node, indexed by the position of the node's response; a null slot means
       * that node did not report the channel.
       */
      private ChannelStatus[] status_;
      /**
       * Process statuses per node with the same indexing as status_; a null inner array means that
       * node gave no process status for this channel.
       */
      private ProcessStatus[][] processStatus_;

      /**
       * Constructor
       * @param channel channel to which the enclosed status information refers to
       * @param size number of cluster nodes which the channel is in use
       */
      public ChannelProcessStatusContainer(Channel channel, int size){
         channel_ = channel;
         // Both arrays start with every slot null; only setChannelStatus and setProcessStatus fill
         // them.
         status_ = new ChannelStatus[size];
         processStatus_ = new ProcessStatus[size][];
      }

      /**
       * Retrieves the channel instance
       * @return channel instance
       */
      public Channel getChannel(){
         return channel_;
      }

      /**
       * Retrieves the set of runtime state information
       * @param locale locale used for localization of the runtime states
       * @return array of runtime state information
       */
      public ChannelStatus[] getChannelStatus(Locale locale){
         //fill up missing values with <unknown> channelstatus
         for(int ii=0; ii<status_.length;ii++){
            // Empty slots are replaced in place, so the internal array is changed and the same
            // array object is returned; a second call finds no null slots left.
            if(status_[ii] == null){
               status_[ii] = new ChannelStatusImpl(
                                                   channel_,
                                                   ExtendedChannelState.UNKNOWN,
                                                   LocalizationUtil.localizeString("NODE_RETURNED_NO_RESPONSE",
                                                                                   locale));
            }
         }
         // Returns the internal array itself, so changes by the caller would affect this
         // container.
         return status_;
      }

      /**
       * Retrieves the set of<code>ProcessStatusSet</code> objects containing
       * node and process specific information
       * @return array of process status information
       */
      public ProcessStatusSet[] getProcessStatusSets(){
         // Unlike getChannelStatus, this builds a new array on every call and leaves
         // processStatus_ unchanged.
         ProcessStatusSet[] result = new ProcessStatusSet[processStatus_.length];

         for(int ii=0; ii<processStatus_.length;ii++){
            //Fill up missing values with empty arrays
            if(processStatus_[ii] == null){
               // A node without process statuses gets an empty set instead of null, so the result
               // has one non-null set per node index.
               result[ii] = new ProcessStatusSetImpl(new ProcessStatus[0]);
            }
            //Otherwise create a process status set with existing status information
            else{
               result[ii] = new ProcessStatusSetImpl(processStatus_[ii]);
            }
         }
         return result;
      }

      /**
       * Sets the runtime state information for the given position in the array
       * @param index index of the current cluster node
       * @param status runtime state
       */
      public void setChannelStatus(int index, ChannelStatus status){
         // The index must be below the node count given to the constructor, or the array store
         // throws ArrayIndexOutOfBoundsException; a second call for the same index overwrites the
         // earlier status.
         status_[index] = status;
      }

      /**
       * Sets the process status information for the given position in the array
       * @param index index of the current cluster node
       * @param processStatus process status
       */
      public void setProcessStatus(int index, ProcessStatus[] processStatus){
         processStatus_[index] = processStatus;
      }
   }

   /**
    * Retrieves the process status of an adapter<br>
    * @param adapter adapter to retrieve the process status for
    * @param locale locale which is used for retrieving localized status texts
    * @return process status of the adapter
    * @throws AdminException
    */
   @SuppressWarnings("unchecked")
   public ClusterAdapterProcessStatus getClusterAdapterProcessStatus(
                                                                     Adapter adapter, Locale locale)
                                                                                                    throws AdminException{

      final String SIGNATURE = "getClusterAdapterProcessStatus(Adapter, Locale)";

      TRACE.entering(SIGNATURE, new Object[]{adapter, locale});

      // Each node answers this event with the process statuses of the adapter on that node.
      GetAdapterProcessStatusEvent event = new GetAdapterProcessStatusEvent(
                                                                            adapter,
                                                                            locale);
      try {
         Event response[] = EventManagerFactory.getEventManager()
                                               .sendEventAndWaitForAnswer(event,
                                                                          true);

         TRACE.infoT(SIGNATURE,
                     "Received channel runtime status from "
                                                            + response.length
                                                            + " cluster nodes");
         // One ProcessStatusSet per response, in response order, aligned with nodeNames.
         ProcessStatusSet[] processStatus = new ProcessStatusSet[response.length];
         String nodeNames[] = new String[response.length];
         for(int eventIndex=0;eventIndex<response.length;eventIndex++){
            if(!(response[eventIndex] instanceof GetAdapterProcessStatusResponseEvent)){
               throw new AdminException("Received invalid response event of type "+response[eventIndex].getClass().getName());
            }
            GetAdapterProcessStatusResponseEvent responseEvent = (GetAdapterProcessStatusResponseEvent)response[eventIndex];
            nodeNames[eventIndex] = responseEvent.getNodeName();
            // Wraps the node's process-status array as a set; no merging is needed because the
            // adapter is the same on every node.
            processStatus[eventIndex] = new ProcessStatusSetImpl(responseEvent.getProcessStatus());
         }

         // The cluster status pairs set i with node name i; any failing node answer has already
         // aborted the call above.
         ClusterAdapterProcessStatus result = new ClusterAdapterProcessStatusImpl(processStatus, nodeNames);

         TRACE.exiting(SIGNATURE, result);

         return result;
      } catch (EventException e) {
         TRACE.catching(SIGNATURE, e);
         throw new AdminException("Unable to retrieve adapter process status",e);
      }
   }

   /**
    * Sets a channel to inactive<br>
    *
    * This implementation for cluster installations issues an event to all nodes.
    *
    * @param channel the channel that is to be deactivated.
    * @param locale locale which is used for retrieving localized status texts
    * @param data the reason, it is a byte array because this enables a
    *           deactivated channel on one node to receive the data object and
    *           and let the channels on the other nodes do the same expensive
    *           lookup only once.
    */
   public void setClusterChannelInactive(Channel channel, Locale locale,
                                         byte data[]){

      final String SIGNATURE = "setClusterChannelInactive(Channel, Locale, Locale locale, byte[] data)";

      if (TRACE.beLogged(Trace.SEVERITY_PATH)){
         TRACE.entering(SIGNATURE, new Object[]{channel, locale, data});
      }

      // The data bytes travel inside the event, so each node can use them when it inactivates its
      // local channel in eventReceivedAsync.
      InactivateChannelEvent event = new InactivateChannelEvent(channel, locale,
                                                                data);
      // Sends without waiting for any answer and throws no checked exception, so the caller learns
      // nothing about whether the nodes succeeded. The receiving handler deactivates the channel
      // on local and remote delivery alike.
      EventManagerFactory.getEventManager().sendEvent(event, true);

      TRACE.exiting(SIGNATURE);
   }

   /**
    * sends an event to all nodes of the cluster to reset all delays of internal
    * timers
    * @param channelID
    */
   public void resetPollingChannelWatchdog(String channelID) {

      final String SIGNATURE = "resetPollingChannelWatchdog(String)";

      if (TRACE.beLogged(Trace.SEVERITY_PATH)){
         TRACE.entering(SIGNATURE, new Object[]{channelID});
      }

      // Wraps the single id so that one event and one handler path serve both the single and the
      // array variant.
      resetPollingChannelWatchdog(new String [] {channelID});

      TRACE.exiting(SIGNATURE);
   }

   /**
    * sends an event to all nodes of the cluster to reset all delays of internal
    * timers
    * @param channelIDs
    */
   public void resetPollingChannelWatchdog(String[] channelIDs) {

      final String SIGNATURE = "resetPollingChannelWatchdog(String[])";

      if (TRACE.beLogged(Trace.SEVERITY_PATH)){
         TRACE.entering(SIGNATURE, new Object[]{Arrays.toString(channelIDs)});
      }

      //Send the reset to all nodes - to really reset all channels in Watchdog
      ResetPollingChannelWatchdogEvent event = new ResetPollingChannelWatchdogEvent(channelIDs);
      // Fire-and-forget broadcast; each receiving node resets the watchdog timer of every listed
      // channel in eventReceivedAsync, and a null id array leads to no resets there.
      EventManagerFactory.getEventManager().sendEvent(event, true);

      TRACE.exiting(SIGNATURE);
   }


   /**
    * sends an event to all nodes of the cluster to deregister a channel from the polling watchdog on each node
    * @param channelID
    */
   public void deregisterFromPollingChannelWatchdog (String channelID) {

      final String SIGNATURE = "deregisterFromPollingChannelWatchdog(String)";

      if (TRACE.beLogged(Trace.SEVERITY_PATH)){
         TRACE.entering(SIGNATURE, new Object[]{channelID});
      }

      // Broadcast without answer; each receiving node removes the channel from its own
      // polling-channel watchdog.
      DeregisterFromPollingChannelWatchdogEvent event = new DeregisterFromPollingChannelWatchdogEvent(channelID);
      EventManagerFactory.getEventManager().sendEvent(event, true);

      TRACE.exiting(SIGNATURE);
   }
   /**
    * sends an event to all nodes of the cluster to register a channel to the polling watchdog on each node
    * @param channelID
    */
   public void registerToPollingChannelWatchdog (String channelID, int pollingInterval, AlertContextInformation alrtci) {

      final String SIGNATURE = "deregisterFromPollingChannelWatchdog(String)";

      if (TRACE.beLogged(Trace.SEVERITY_PATH)){
         TRACE.entering(SIGNATURE, new Object[]{channelID});
      }

      // The polling interval and alert context travel in the event so each node can register the
      // channel in its own watchdog with the same settings.
      RegisterToPollingChannelWatchdog event = new RegisterToPollingChannelWatchdog(channelID, pollingInterval, alrtci);
      EventManagerFactory.getEventManager().sendEvent(event, true);

      TRACE.exiting(SIGNATURE);
   }

   /**
    * Notifies the administration interfaces about a change in the activation
    * state of the channells.
    *
    * @param channels array of channel configurations. The array must have the
    *           same number of elements as the array oldStates.
    * @param oldStates array of old activation states. The array must
    *           have the same number of elements as the array channels.
    * @param newState the new activation state
    * @return an array containing channel (CPAObjectErrors) which encountered
    *         errors.
    */
   public ChannelError[] notifyChannelActivationStateChanged(
                                                             Channel[] channels, ActivationState[] oldStates,
                                                             ActivationState newState)
                                                                                      throws AdminException{

      final String SIGNATURE = "notifyChannelActivationStateChanged(Channel[], ActivationState[], ActivationState)";

      if (TRACE.beLogged(Trace.SEVERITY_PATH)){
         TRACE.entering(SIGNATURE, new Object[]{channels,oldStates,newState});
      }

      ArrayList result = new ArrayList();

      // channelIndex marks the first channel of the next chunk; the loop ends once every channel
      // has been sent.
      int channelIndex = 0;
      int size = channels.length;
      while((size-channelIndex) > 0){
         // Chunks are at most CHUNK_SIZE channels, so one event never carries the whole list.
         // Example: 25 channels give chunks of 10, 10 and 5, each sent and answered before the
         // next; an empty array sends no event and returns an empty array.
         int arraySize = Math.min(size-channelIndex, CHUNK_SIZE);
         Channel [] channelsChunk = new Channel[arraySize];
         // Copies the current slice so each event holds only its own chunk.
         System.arraycopy(channels, channelIndex, channelsChunk, 0, arraySize);
         ActivationState [] oldStatesChunk = new ActivationState[arraySize];
         // oldStates must have at least as many entries as channels, since it is sliced at the
         // same positions; a shorter array makes System.arraycopy throw IndexOutOfBoundsException.
         System.arraycopy(oldStates, channelIndex, oldStatesChunk, 0, arraySize);

         ChannelActivationStateChangedEvent event = new ChannelActivationStateChangedEvent(channelsChunk, oldStatesChunk, newState);

         try {

            // Each chunk waits for the answers of all nodes before the next chunk is sent, so
            // nodes see the chunks in order.
            Event[] response = EventManagerFactory.getEventManager().sendEventAndWaitForAnswer(event, true);

            for(int eventIndex=0;eventIndex<response.length;eventIndex++){
               if(!(response[eventIndex] instanceof ChannelActivationStateChangedResponseEvent)){
                  throw new AdminException("Received invalid response event of type "+response[eventIndex].getClass().getName());
               }

               ChannelActivationStateChangedResponseEvent responseEvent = (ChannelActivationStateChangedResponseEvent)response[eventIndex];

               // The channel errors of every node and every chunk are gathered into one list; the
               // same channel can appear once for each node that reported an error for it.
               ChannelError[] errors = responseEvent.getChannelErrors();
               for(int errorIndex=0; errorIndex<errors.length; errorIndex++)
                  result.add(errors[errorIndex]);
            }

         } catch (EventException e) {
            TRACE.catching(SIGNATURE, e);
            // A failure in a later chunk aborts the call; the nodes have already applied the
            // earlier chunks, but the errors collected for those chunks are not returned.
            throw new AdminException("Unable notify cluster nodes of channel activation state",e);
         }
         // Advances past the chunk just sent, so the next slice starts right after it.
         channelIndex += arraySize;
      }

      // The result is empty when no node reported an error.
      ChannelError[] resultArray = (ChannelError[])result.toArray(new ChannelError[0]);

      if (TRACE.beLogged(Trace.SEVERITY_PATH)){
         TRACE.exiting(SIGNATURE, resultArray);
      }

      return resultArray;

   }

   /**
    * Sends event for invalidating persistence cache of channels
    */
   public void notifyInvalidatePersistenceCache(String channelID) {

      final String SIGNATURE = "notifyInvalidatePersistenceCache(String channelID)";

      TRACE.entering(SIGNATURE, new Object[]{channelID});

      // Carries only the channel id; on receipt only remote nodes act on it, and the node that
      // sent it ignores its own copy in eventReceivedAsync.
      InvalidatePersistenceCacheEvent event = new InvalidatePersistenceCacheEvent(channelID);

      EventManagerFactory.getEventManager().sendEvent(event, true);

      TRACE.exiting(SIGNATURE);
   }

   /**
    * Sends event for invalidating persistence cache of channels
    * regarding Automation Objects
    */
   public void notifyInvalidatePersistenceAutomationCache(String channelID) {

      final String SIGNATURE = "notifyInvalidatePersistenceAutomationCache(String)";
      TRACE.entering(SIGNATURE, new Object[]{channelID});

      InvalidatePersistenceAutomationCacheEvent event;
      // Handled like the plain cache invalidation: remote nodes act on the channel id and a local
      // delivery is ignored.
      event = new InvalidatePersistenceAutomationCacheEvent(channelID);

      EventManagerFactory.getEventManager().sendEvent(event, true);

      TRACE.exiting(SIGNATURE);
   }

   /**
    * Sends event to all cluster nodes.
    * @return Cluster wide overview for channels.
    */
   public ClusterChannelStatusOverview getChannelStatusOverview()
                                               throws AdminException {
      final String SIGNATURE = "getChannelStatusOverview()";

      TRACE.entering(SIGNATURE);
      // The overview event carries no arguments; each node classifies all channels it knows and
      // answers with sets of channel ids.
      GetChannelStatusOverviewEvent event = new GetChannelStatusOverviewEvent();

      try {
         Event[] response = EventManagerFactory.getEventManager()
                                               .sendEventAndWaitForAnswer(event,
                                                                          true);
         TRACE.infoT(SIGNATURE,
                     "Received channel overview status from "
                                                              + response.length
                                                              + " cluster nodes");

         String[] nodeNames = new String[response.length];
         // Checks the type of every response before building anything, so one bad answer throws
         // before the overview object is filled.
         for (int eventIndex = 0; eventIndex < response.length; eventIndex++) {
            if (!(response[eventIndex] instanceof GetChannelStatusOverviewResponseEvent)) {
               throw new AdminException(
                                        "Received invalid response event of type "
                                                                  + response[eventIndex].getClass()
                                                                                        .getName());
            }

            GetChannelStatusOverviewResponseEvent responseEvent = (GetChannelStatusOverviewResponseEvent)response[eventIndex];
            nodeNames[eventIndex] = responseEvent.getNodeName();
         }

         // The overview is sized by the node names, so node index i covers name i in every set
         // that follows.
         ClusterChannelStatusOverviewImpl clusterChannelStatusOverview = new ClusterChannelStatusOverviewImpl(
                                                                                                              nodeNames);
         // Second pass: the casts here cannot fail because the first loop has already checked
         // every response; each node's sets are stored under its index.
         for (int eventIndex = 0; eventIndex < response.length; eventIndex++){
            GetChannelStatusOverviewResponseEvent responseEvent = (GetChannelStatusOverviewResponseEvent)response[eventIndex];
            clusterChannelStatusOverview.setChannelsWithoutAdminInfo(responseEvent.getChannelsWithoutAdminInfo(),
                                                                     eventIndex);
            clusterChannelStatusOverview.setChannelsWithProcessingErrors(responseEvent.getChannelsWithProcessingErrors(),
                                                                         eventIndex);
            clusterChannelStatusOverview.setErroneousChannels(responseEvent.getErroneousChannels(),
                                                              eventIndex);
            clusterChannelStatusOverview.setInactiveChannels(responseEvent.getInactiveChannels(),
                                                             eventIndex);
            clusterChannelStatusOverview.setAdaptersWithErrors(responseEvent.getAdaptersWithErrors_(),
                                                               eventIndex);
         }

         TRACE.exiting(SIGNATURE,clusterChannelStatusOverview);
         return clusterChannelStatusOverview;
      } catch (EventException e) {
         TRACE.catching(SIGNATURE, e);
         throw new AdminException("Unable to retrieve channel status overview",e);
      }
   }



   /**
    * Receives an asynchronous broadcast.
    *
    * @param event the broadcast event.
    * @param remote if the event came from a remote server or not
    * @see com.sap.aii.af.service.event.api.EventCallback#eventReceivedAsync(Event,
    *      boolean)
    */
   public void eventReceivedAsync(Event event, boolean remote){

      final String SIGNATURE = "eventReceivedAsync(Event event, boolean remote)";

      TRACE.entering(SIGNATURE, new Object[]{event,new Boolean(remote)});

      TRACE.debugT(SIGNATURE, "Received sync event of type "+event.getEventName());

             // Cache invalidation is acted on only for remote delivery; the local copy of a
             // broadcast this node sent is ignored.
             if (event instanceof InvalidatePersistenceCacheEvent) {
            if (remote) {
               InvalidatePersistenceCacheEvent invalidateEvent;
               invalidateEvent = (InvalidatePersistenceCacheEvent)event;
               adminManager_.receivePersistenceCacheInvalidation(invalidateEvent.getChannelId());
            }
            else {
               TRACE.infoT(SIGNATURE, "Received local InvalidatePersistenceCacheEvent, ignoring this...");
            }
         }
         else if (event instanceof InvalidatePersistenceAutomationCacheEvent) {
            if (remote) {
            InvalidatePersistenceAutomationCacheEvent invalidateEvent;
            invalidateEvent = (InvalidatePersistenceAutomationCacheEvent)event;
            adminManager_.receivePersistenceAutomationCacheInvalidation(invalidateEvent.getChannelId());
            }
            else {
               TRACE.infoT(SIGNATURE, "Received local InvalidatePersistenceAutomationCacheEvent, ignoring this...");
            }
         }
         else if (event instanceof InactivateChannelEvent) {
            InactivateChannelEvent inactivateEvent;
            inactivateEvent = (InactivateChannelEvent)event;
            // Inactivation is applied both for local and remote delivery, so the sending node also
            // deactivates its own channel when its broadcast arrives.
            adminManager_.setChannelInactive(inactivateEvent.getChannelId(),
                                             inactivateEvent.getLocale(),
                                             inactivateEvent.getData());
         }
         else if (event instanceof ResetPollingChannelWatchdogEvent){
            ResetPollingChannelWatchdogEvent resetPollingChannelWatchdogEvent;
            resetPollingChannelWatchdogEvent = (ResetPollingChannelWatchdogEvent)event;

            // The ids come from the event sent by resetPollingChannelWatchdog.
            String channelIDs[] = resetPollingChannelWatchdogEvent.getChannelIDs();
            // A null id array leads to no resets instead of failing the handler.
            if(channelIDs != null) {
               for (int i = 0; i < channelIDs.length; i++) {
                  // Resets the local watchdog timer of each channel in turn, passing false as the
                  // last argument in each call.
                  PollingChannelWatchdogImpl.getInstance().resetChannelTimer(channelIDs[i],false);
               }
            }

         }

         else if (event instanceof DeregisterFromPollingChannelWatchdogEvent){
            DeregisterFromPollingChannelWatchdogEvent deregisterFromPollingChannelWatchdogEvent;
            deregisterFromPollingChannelWatchdogEvent = (DeregisterFromPollingChannelWatchdogEvent)event;

            String channelID = deregisterFromPollingChannelWatchdogEvent.getChannelID();
            // Removes the channel from this node's watchdog; the same false flag is passed here as
            // in the other watchdog calls.
            PollingChannelWatchdogImpl.getInstance().deregisterPollingChannel(channelID, false);
         }
         else if (event instanceof com.sap.aii.af.service.administration.impl.cluster.RegisterToPollingChannelWatchdog){
            com.sap.aii.af.service.administration.impl.cluster.RegisterToPollingChannelWatchdog registerToPollingChannelWatchdog;
            registerToPollingChannelWatchdog = (RegisterToPollingChannelWatchdog)event;

            String channelID = registerToPollingChannelWatchdog.getChannelID();
            int pollInterval = registerToPollingChannelWatchdog.getPollingInterval();
            AlertContextInformation alrtci = registerToPollingChannelWatchdog.getAlrtci();
            // Registers the channel locally with the interval and alert context sent by
            // registerToPollingChannelWatchdog.
            PollingChannelWatchdogImpl.getInstance().registerPollingChannel(channelID, pollInterval, alrtci, false);
         }
         else if(event == null){
            TRACE.warningT(SIGNATURE, "Received null event");
         }else{
            TRACE.warningT(SIGNATURE, "Received unknown event \""+event.getEventName()+"\" implemented in "+event.getClass().getName());
         }

      TRACE.exiting(SIGNATURE);

   }

   /**
    * Receives a synchronous broadcast and answers it with a response event.
    *
    * @param event is the broadcast event.
    * @param remote if the event came from a remote server or not
    * @return the response event, or <code>null</code> for unknown events
    * @see com.sap.aii.af.service.event.api.EventCallback#eventReceivedSync(Event,
    *      boolean)
    */
   public Event eventReceivedSync(Event event, boolean remote){

      final String SIGNATURE = "eventReceivedSync(Event, boolean)";

      TRACE.entering(SIGNATURE, new Object[]{event,new Boolean(remote)});

      Event response = null;

      TRACE.debugT(SIGNATURE, "Received sync event of type "+event.getEventName());

      // Answers a runtime status request from any node, including the sending one, with this
      // node's channel statuses, process statuses and node name.
      if (event instanceof GetChannelRuntimeStatusEvent) {
         GetChannelRuntimeStatusEvent statusEvent;
         statusEvent = (GetChannelRuntimeStatusEvent)event;
         int maxProcessStatusResults = statusEvent.getMaxProcessStatusResults();
         ChannelStatus[] runtimeStatus = null;
         try {
            // A ChannelUnknownException leaves runtimeStatus null; the answer is still sent, with
            // the process statuses and node name.
            runtimeStatus = adminManager_.getChannelStatus(statusEvent.getChannels(), statusEvent.getLocale());
         } catch (ChannelUnknownException e) {
            TRACE.catching(SIGNATURE,e);
            //simply do not set the runtimestatus variable, if a channel could not be found
         }
         // Process statuses are looked up for all requested channels, with the limit from the
         // event bounding the results per channel; the response returns them per channel to the
         // caller.
         HashMap processStatusMap = adminManager_.getChannelProcessStatus(statusEvent.getChannels(), statusEvent.getLocale(), maxProcessStatusResults);
         // The node name lets the requesting side match this answer to a node when it merges all
         // answers.
         response = new GetChannelRuntimeStatusResponseEvent(runtimeStatus,
                                                             processStatusMap,
                                                             getClusterNodeName());
      }else if (event instanceof GetAdapterProcessStatusEvent) {
         GetAdapterProcessStatusEvent statusEvent;
         statusEvent = (GetAdapterProcessStatusEvent)event;
         ProcessStatus[] processStatus;
         // Reads the adapter's process statuses on this node only; the caller collects one such
         // answer per node.
         processStatus = adminManager_.getAdapterProcessStatus(
                                                               statusEvent.getAdapter(),
                                                               statusEvent.getLocale());
         response = new GetAdapterProcessStatusResponseEvent(processStatus, getClusterNodeName());
      }
      else if (event instanceof GetChannelStatusOverviewEvent) {
         ChannelStatus[] runtimeStatuses = null;
         HashMap processStatusMap = null;
         try {
            LinkedList<Channel> allChannels;
            // Classifies every channel known to this node, not only channels named by the caller,
            // using the default locale because the event carries none.
            allChannels = LookupManager.getInstance()
                                      .getAllCPAObjects(CPAObjectType.CHANNEL);

            Channel[] allChannelsArray = allChannels.toArray(new Channel[allChannels.size()]);

            // Both lookups are in one try block, so if the status lookup throws, processStatusMap
            // stays null too and the sets below are not filled.
            runtimeStatuses = adminManager_.getChannelStatus(allChannelsArray,
                                                             Locale.getDefault());
            processStatusMap = adminManager_.getChannelProcessStatus(allChannelsArray, Locale.getDefault());
         }
         catch (ChannelUnknownException cue) {
            TRACE.catching(SIGNATURE, cue);
         }
         catch (CPAException cpae) {
            TRACE.catching(SIGNATURE, cpae);
         }

         // The response is created before classification so it can be returned even when the
         // lookups failed.
         GetChannelStatusOverviewResponseEvent channelStatusOverview = new GetChannelStatusOverviewResponseEvent(getClusterNodeName());

         // Classification runs only when both lookups succeeded; otherwise the response is marked
         // with status 1 and its channel sets are left unset.
         if (runtimeStatuses!=null && processStatusMap!=null) {
            HashSet<String> erroneousChannels = new HashSet<String>();
            HashSet<String> channelsWithProcessingErrors = new HashSet<String>();
            HashSet<String> channelsWithoutAdminInfo = new HashSet<String>();
            HashSet<String> inactiveChannels = new HashSet<String>();

            for (int i=0; i < runtimeStatuses.length ; i++) {
               ChannelStatus runtimeStatus = runtimeStatuses[i];
               String channelID = runtimeStatus.getChannel().getObjectId();
               ChannelState channelState = runtimeStatus.getState();
               ProcessStatus[] channelProcessStatus =
                  (ProcessStatus[])processStatusMap.get(channelID);
               // The checks run in a fixed order and the first match decides: missing state or
               // missing process statuses puts the channel in without-admin-info; then INACTIVE;
               // then UNKNOWN or UNREGISTERED counts as erroneous; any other state is checked
               // further below.
               if (channelState==null || channelProcessStatus==null) {
                  channelsWithoutAdminInfo.add(channelID);
               }
               else if (channelState==ChannelState.INACTIVE) {
                  // An inactive channel is not checked for processing errors.
                  inactiveChannels.add(channelID);
               }
               else if (channelState==ExtendedChannelState.UNKNOWN ||
                  channelState==ExtendedChannelState.UNREGISTERED){
                  // UNKNOWN and UNREGISTERED channels are counted as erroneous and their process
                  // statuses are not aggregated.
                  erroneousChannels.add(channelID);
               }
               else {
                  // In this branch a channel can land in both sets: an ERROR state marks it
                  // erroneous, and the aggregation below can also mark it as having processing
                  // errors.
                  if (channelState==ChannelState.ERROR) {
                     erroneousChannels.add(channelID);
                  }
                  ProcessStatusSet processStatusSet =
                     new com.sap.aii.af.service.administration.impl.container.ProcessStatusSetImpl(channelProcessStatus);
                  // The set aggregates the process statuses into one state; only ERROR or FATAL
                  // marks the channel. Example: a STARTED channel whose aggregate is FATAL lands
                  // only in channelsWithProcessingErrors.
                  ProcessState aggregatedStatus = processStatusSet.getState();
                  if (aggregatedStatus!=null && (ProcessState.ERROR.equals(aggregatedStatus) || ProcessState.FATAL.equals(aggregatedStatus))) {
                     channelsWithProcessingErrors.add(channelID);
                  }
               }
            }
            channelStatusOverview.setErroneousChannels(erroneousChannels);
            channelStatusOverview.setChannelsWithProcessingErrors(channelsWithProcessingErrors);
            channelStatusOverview.setChannelsWithoutAdminInfo(channelsWithoutAdminInfo);
            channelStatusOverview.setInactiveChannels(inactiveChannels);
         }else{
            // Status 1 marks that this node could not classify its channels; the adapter check
            // below still runs.
            channelStatusOverview.setResponseStatus(1);
         }

         // Adapters are checked even when channel classification failed, so the response always
         // carries an adapter error set.
         HashSet<String> adaptersWithErrors = new HashSet<String>();
         MonitoringAdapterRegistry adminAdapterRegistry = AdapterRegistryImpl.getInstance();
         // Each adapter registered on this node is checked with the default locale.
         Adapter registeredAdapters[] = adminAdapterRegistry.getRegistetredAdapters();
         for (int j=0; j<registeredAdapters.length; ++j) {
            Adapter adapter = registeredAdapters[j];
            ProcessStatus adapterProcessStatus[] =
               adminManager_.getAdapterProcessStatus(adapter,
                                                     Locale.getDefault());
            // Adapters without process statuses are skipped; only an aggregate of ERROR or FATAL
            // adds the adapter.
            if (adapterProcessStatus!=null && adapterProcessStatus.length>0) {
               ProcessStatusSet processStatusSet = new com.sap.aii.af.service.administration.impl.container.ProcessStatusSetImpl(adapterProcessStatus);
               ProcessState aggregatedStatus = processStatusSet.getState();
               if (aggregatedStatus!=null && (ProcessState.ERROR.equals(aggregatedStatus) || ProcessState.FATAL.equals(aggregatedStatus))) {
                  // Adapters are identified by their toString value, so the set holds one entry
                  // per distinct string.
                  adaptersWithErrors.add(adapter.toString());
               }
            }

         }
         channelStatusOverview.setAdaptersWithErrors_(adaptersWithErrors);

         response = channelStatusOverview;
      }
      else if (event instanceof ChannelActivationStateChangedEvent) {
         ChannelActivationStateChangedEvent asChangedEvent;
         asChangedEvent = (ChannelActivationStateChangedEvent)event;
         ChannelError[] errors;
         // The remote flag is passed on, so the local admin manager can tell whether the change
         // came from another node or from this one.
         errors = adminManager_.notifyChannelActivationStateChanged(
                                                                    asChangedEvent.getChannels(),
                                                                    asChangedEvent.getOldActivationStates(),
                                                                    asChangedEvent.getNewActivationState(),
                                                                    remote);
         response = new ChannelActivationStateChangedResponseEvent(errors, getClusterNodeName());
      }else if(event instanceof SuspendOrResumeAllChannelsEvent){
         // A success response is created first and replaced only if the local call throws, so
         // every outcome of the call is answered.
         response = new SuspendOrResumeAllChannelsResponseEvent();
         try{
            // Any exception is caught and carried back in the response, so a failure on one node
            // does not break the event delivery.
            adminManager_.receiveSuspendOrResumeAllChannelsEvent((SuspendOrResumeAllChannelsEvent)event);
         }catch(Exception e){
            TRACE.catching(SIGNATURE,e);
            // The exception goes to the sender inside the response.
            response = new SuspendOrResumeAllChannelsResponseEvent(e);
         }
      } else if (event instanceof InvokeChannelSelfTestEvent){
         InvokeChannelSelfTestEvent selfTestEvent = (InvokeChannelSelfTestEvent)event;
         // Runs the self test on this node; the answer pairs the result with the node name so the
         // sender can align it.
         TestSuitResult result =  adminManager_.getChannelSelfTestResults(selfTestEvent.getChannelId(), selfTestEvent.getLocale());
         response = new InvokeChannelSelfTestResponseEvent(result, getClusterNodeName());
      }else if(event == null){
         TRACE.warningT(SIGNATURE, "Received null event");
      }else{
         // Unknown events get a null response, as the method contract states.
         TRACE.warningT(SIGNATURE, "Received unknown event \""+event.getEventName()+"\" implemented in "+event.getClass().getName());
      }

      TRACE.exiting(SIGNATURE,response);

      // The returned event becomes this node's entry in the response array seen by the sending
      // node.
      return response;
   }

   /**
    * Retrieves the name of the cluster node.
    *
    * @return Cluster node name
    */
   private String getClusterNodeName() {

      final String SIGNATURE = "getClusterNodeName()";
      TRACE.entering(SIGNATURE);
      String nodeName;
      try {
         // Taken from the runtime manager's cluster controller on every call; nothing is cached.
         nodeName = RuntimeManager.getInstance().getClusterController().getNodeName();
      } catch (Exception e) {
         TRACE.catching(SIGNATURE, e);
         // Any failure gives "<unknown>" instead of throwing, so a response event can still be
         // built and sent.
         nodeName = "<unknown>";
      }
      TRACE.exiting(SIGNATURE, nodeName);
      return nodeName;
   }

}

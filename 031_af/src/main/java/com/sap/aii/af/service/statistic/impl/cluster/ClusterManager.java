/*
 * Gathers performance statistics from every node of a cluster and starts aggregation on them,
 * using synchronous events. On the requesting node, getClusterPerformanceData and
 * triggerPerformanceDataAggregation send a request event and wait for the array of replies. On
 * each receiving node, eventReceivedSync answers from the PerformanceMonitorManager given to the
 * constructor, the only state the class holds, and wraps the result in the matching response
 * event. A node answers only while registerClusterEvents has registered this callback for both
 * request names, until unregisterClusterEvents removes it.
 */
package com.sap.aii.af.service.statistic.impl.cluster;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventCallback;
import com.sap.aii.af.service.event.api.EventException;
import com.sap.aii.af.service.event.api.EventManager;
import com.sap.aii.af.service.event.api.EventManagerFactory;
import com.sap.aii.af.service.monitor.impl.RuntimeManager;
import com.sap.aii.af.service.statistic.ClusterCommunicationException;
import com.sap.aii.af.service.statistic.PerformanceMonitorManager;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.af.service.statistic.impl.PerformanceAccumulatorObject;

import java.sql.Timestamp;
import java.util.HashSet;

public class ClusterManager implements EventCallback {
	/**
	 * $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/cluster/ClusterManager.java#1 $
	 */
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/cluster/ClusterManager.java#1 $";
	
	/**
	 * Built from VERSION_ID, so trace output from every method here is tied to that identifier.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);
    
	/**
	 * Source of the local aggregated data and runner of the local aggregator; every incoming
	 * request is served from it.
	 */
	private PerformanceMonitorManager performanceMonitorManager;

	public ClusterManager(PerformanceMonitorManager performanceMonitorManager) {
	    this.performanceMonitorManager = performanceMonitorManager;
	}
	
	/**
	 * Subscribes this object to both request event names; without it this node never answers the
	 * requests sent by the methods below. Throws rather than returning silently when no event
	 * manager exists.
	 */
	public void registerClusterEvents() throws EventException {
		final String SIGNATURE = "registerClusterEvents()";
		TRACE.entering(SIGNATURE);

		EventManager eventManager = EventManagerFactory.getEventManager();
		if (eventManager != null) {
			eventManager.registerEventCallback(this, GetPerformanceDataEvent.EVENT_NAME);
			eventManager.registerEventCallback(this, TriggerPerformanceDataAggregationEvent.EVENT_NAME);
		} else {
			throw new EventException("Event manager not initialized.");
		}
		
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Passes only this object, with no event name, so both registrations made above are meant to
	 * go at once; with no event manager it quietly does nothing.
	 */
	public void unregisterClusterEvents() {
		final String SIGNATURE = "unregisterClusterEvents()";
		TRACE.entering(SIGNATURE);

		EventManager eventManager = EventManagerFactory.getEventManager();
		if (eventManager != null) {
			eventManager.unregisterEventCallback(this);
		}
		
		TRACE.exiting(SIGNATURE);
	}

	/** 
	 * @see com.sap.aii.af.service.event.api.EventCallback#eventReceivedAsync(com.sap.aii.af.service.event.api.Event, boolean)
	 */
	public void eventReceivedAsync(Event event, boolean isremote) {
	    // no async events in this class
	}

	/** 
	 * @see com.sap.aii.af.service.event.api.EventCallback#eventReceivedSync(com.sap.aii.af.service.event.api.Event, boolean)
	 */
	public Event eventReceivedSync(Event event, boolean isremote) {
		// Dispatches on the concrete event class and returns the reply that the sender receives;
		// an event of any other type, or a null event, yields a null reply.
		final String SIGNATURE = "eventReceivedSync(Event, boolean)";
		TRACE.entering(SIGNATURE);

		Event response = null;
		if (event == null) {
			TRACE.warningT(SIGNATURE, "Received null event");
		} else {
			TRACE.debugT(SIGNATURE, "Received sync event of type "+event.getEventName());
			if (event instanceof GetPerformanceDataEvent) {
				GetPerformanceDataEvent getPFDataEvent = (GetPerformanceDataEvent) event;
				PerformanceAccumulatorObject[] data = null;
				try {
					// Reads this node's data for the period and time range carried by the request;
					// the two flags are passed through as the request path needs them.
					data  = this.performanceMonitorManager.getAggregatedData(
							getPFDataEvent.getPeriodType(),
							getPFDataEvent.getBeginTime(),
							getPFDataEvent.getEndTime(),
							false, true);
				} catch (ProfileException pe) {
					// The error is only logged, so data stays null and the reply below still goes
					// out; the requester then logs that this node sent no data.
					TRACE.catching(SIGNATURE, pe);
					TRACE.errorT(SIGNATURE,"Error while getting aggregated performance data. Details: {0}",
							new Object[] { pe.toString() });
				}
				// Tags the data with this node's name so the requester can tell which node a
				// missing-data warning refers to.
				response = new GetPerformanceDataResponseEvent(data, getClusterNodeName());
			} else if (event instanceof TriggerPerformanceDataAggregationEvent) {
				TriggerPerformanceDataAggregationEvent triggerPFDataAggregationEvent = (TriggerPerformanceDataAggregationEvent) event;
				Timestamp aggregationTime = triggerPFDataAggregationEvent.getAggregationTime();
				// wait for current run to complete
				while (this.performanceMonitorManager.isAggregationRunning()) {
					try {
						// Polls once per millisecond until the local run ends, so a new run never
						// starts over one already in progress.
						Thread.sleep(1);
					} catch (InterruptedException ie) {
						// Interruption ends the wait early, and aggregation is still started below
						// even if a run is active.
						break; // stop waiting when interrupted
					}
				}
				try {
					this.performanceMonitorManager.startAggregator(true, aggregationTime, true, true);
				} catch (ProfileException pe) {
					TRACE.catching(SIGNATURE, pe);
					TRACE.errorT(SIGNATURE,"Error while triggering aggregation of performance data. Details: {0}",
							new Object[] { pe.toString() });
				}
				// Echoes the requested time whether or not starting the aggregator failed, so the
				// sender cannot tell success from failure by this reply.
				response = new TriggerPerformanceDataAggregationResponseEvent(aggregationTime);
			}
		}
		// A null response here means the event was null or of an unhandled type.
		TRACE.exiting(SIGNATURE, response);
		return response;
	}
	
	/**
	 * Broadcasts a request to the cluster nodes to send their performance
	 * data and merges the received data into one array.
	 * 
	 * @param periodType
	 * @param beginTime
	 * @param endTime
	 * @return PerformanceAccumulatorObject[] 
	 * @throws ClusterCommunicationException
	 */
	public PerformanceAccumulatorObject[] getClusterPerformanceData(PeriodType periodType, Timestamp beginTime,
	        Timestamp endTime) throws ClusterCommunicationException {
		// Merges the replies of all nodes into one array; a reply of an unexpected type fails the
		// whole call, while null replies or null data are only logged.
		final String SIGNATURE = "getClusterPerformanceData(PeriodType, Timestamp, Timestamp)";
		TRACE.entering(SIGNATURE);
		
		PerformanceAccumulatorObject[] result = null;

		GetPerformanceDataEvent event = new GetPerformanceDataEvent(periodType, beginTime, endTime);
		try {
			Event[] syncResponse =
				EventManagerFactory.getEventManager().sendEventAndWaitForAnswer(event, true);
			// Each array element is treated as one node's reply, so the length is the node count
			// reported.
			TRACE.infoT(SIGNATURE, "Received performance data from "+syncResponse.length+" cluster nodes");
			String[] nodeNames = new String[syncResponse.length];
			// Entries equal under equals and hashCode are kept once, even when several nodes
			// report them.
			HashSet performanceData = new HashSet();
			for (int eventIndex = 0; eventIndex < syncResponse.length; eventIndex++) {
				// A null slot is skipped and does not stop the merge of the other replies.
				if (syncResponse[eventIndex] == null) {
					TRACE.warningT(SIGNATURE, "Reply contains <null> value at index "+eventIndex+".");
					nodeNames[eventIndex] = null;
				} else if (syncResponse[eventIndex] instanceof GetPerformanceDataResponseEvent) {
					GetPerformanceDataResponseEvent responseEvent = (GetPerformanceDataResponseEvent) syncResponse[eventIndex];
					nodeNames[eventIndex] = responseEvent.getNodeName();
					PerformanceAccumulatorObject[] data = responseEvent.getPerformanceData();
					if (data == null) {
						TRACE.warningT(SIGNATURE, "Got no performance data from server node "
								+(responseEvent.getNodeName())+".");
					} else {
					    for (int i = 0; i < data.length; i++) {
					        if (false == performanceData.contains(data[i])) {
					            performanceData.add(data[i]);
					        }
					    }					    
					}
				} else {
				    // Ends the call at once and drops everything merged so far.
				    throw new ClusterCommunicationException("Received invalid response event of type "+
				            syncResponse[eventIndex].getClass().getName()+" at index "+eventIndex+".");
				}
			}
			// Sized exactly to the set, so no trailing nulls; the order follows the set's
			// iteration, not node order, and is empty when no node sent data.
			result = (PerformanceAccumulatorObject[]) performanceData.
				toArray(new PerformanceAccumulatorObject[performanceData.size()]);
		} catch (EventException ee) {
			TRACE.catching(SIGNATURE, ee);
			// Wraps the event failure, so callers handle one exception type for both send errors
			// and bad replies.
			throw new ClusterCommunicationException("Unable to retrieve performance data.", ee);
		}
		
		TRACE.exiting(SIGNATURE);
		return result;
	}
	
	public boolean triggerPerformanceDataAggregation(Timestamp aggregationTime) 
		throws ClusterCommunicationException {
		final String SIGNATURE = "triggerPerformanceDataAggregation(Timestamp)";
		TRACE.entering(SIGNATURE);
			
		TriggerPerformanceDataAggregationEvent event = new TriggerPerformanceDataAggregationEvent(aggregationTime);
		try {
			// Blocks until the replies arrive; their contents are not checked, only counted for
			// the trace.
			Event[] syncResponse =
				EventManagerFactory.getEventManager().sendEventAndWaitForAnswer(event, true);
			TRACE.infoT(SIGNATURE, "Received response from "+syncResponse.length+" cluster nodes");
		} catch (EventException ee) {
			TRACE.catching(SIGNATURE, ee);
			throw new ClusterCommunicationException("Unable to trigger writing of performance data.", ee);
		}
		
		TRACE.exiting(SIGNATURE);
		// Reaching here always yields true; any failure surfaces as the exception instead.
		return true;
	}

	/**
	 * Retrieve the node name for the current cluster execution node.
	 * @return String with cluster node name or "&lt;unknown&gt;" in case of any errors.
	 */
	private static String getClusterNodeName() {
		final String SIGNATURE = "getClusterNodeName()";
		TRACE.entering(SIGNATURE);

		String nodeName = null;
		try {
			// Any exception along this chain, including a null link, is caught below.
			nodeName = RuntimeManager.getInstance().getClusterController().getNodeName();
		} catch(Exception e) {
			TRACE.catching(SIGNATURE, e);
			// Fallback name, so a reply event always carries some node label even when the lookup
			// fails.
			nodeName = "<unknown>";
		}
		
		TRACE.exiting(SIGNATURE, nodeName);
		return nodeName;
	}

}

/*
 * Reply event carrying one node's aggregated performance data together with that node's name.
 * ClusterManager creates it on the answering node and, on the requesting node, reads both values
 * back to merge the data. A null data array is allowed and means that node had no data to send.
 */
package com.sap.aii.af.service.statistic.impl.cluster;

import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.statistic.impl.PerformanceAccumulatorObject;

public class GetPerformanceDataResponseEvent implements Event {
	/**
	 * $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/cluster/GetPerformanceDataResponseEvent.java#1 $
	 */
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/cluster/GetPerformanceDataResponseEvent.java#1 $";
	
	/**
	 * May hold the "<unknown>" label when the node name lookup failed.
	 */
	private String nodeName;
	/**
	 * Null when the local query failed; the requester then logs a warning and skips this node.
	 */
	private PerformanceAccumulatorObject[] performanceData;
	
	/**
	 * Event name.
	 */
	public final static String EVENT_NAME = "com.sap.aii.af.service.statistic.impl.cluster.GetPerformanceDataResponseEvent";

	/**
	 * Creates a GetPerformanceDataResponseEvent instance.
	 * 
	 * @param performanceData
	 * @param nodeName
	 */
	public GetPerformanceDataResponseEvent(PerformanceAccumulatorObject[] performanceData, String nodeName) {
		super();
		this.performanceData = performanceData;
		this.nodeName = nodeName;
	}

	/** 
	 * @see com.sap.aii.af.service.event.api.Event#getEventName()
	 */
	public String getEventName() {
		return EVENT_NAME;
	}

	/**
	 * @return Returns the nodeName.
	 */
	public String getNodeName() {
		return nodeName;
	}

	/**
	 * @return Returns the performanceData.
	 */
	public PerformanceAccumulatorObject[] getPerformanceData() {
		return performanceData;
	}
}

/*
 * Request event telling each node to start performance data aggregation for one point in time.
 * ClusterManager sends it and, on each receiving node, waits for any running aggregation before
 * passing the time to the local aggregator.
 */
package com.sap.aii.af.service.statistic.impl.cluster;

import com.sap.aii.af.service.event.api.Event;

import java.sql.Timestamp;

public class TriggerPerformanceDataAggregationEvent implements Event {
	/**
	 * $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/cluster/TriggerPerformanceDataAggregationEvent.java#1 $
	 */
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/cluster/TriggerPerformanceDataAggregationEvent.java#1 $";
	
	/**
	 * Passed unchanged to the aggregator and echoed back in the reply.
	 */
	private Timestamp aggregationTime;
	
	/**
	 * Event name.
	 */
	public final static String EVENT_NAME = "com.sap.aii.af.service.statistic.impl.cluster.TriggerPerformanceDataAggregationEvent";

	/**
	 * Creates a TriggerPerformanceDataAggregationEvent instance.
	 * 
	 * @param aggregationTime
     */
    public TriggerPerformanceDataAggregationEvent(Timestamp aggregationTime) {
        super();
        this.aggregationTime = aggregationTime;
    }

    /** 
     * @see com.sap.aii.af.service.event.api.Event#getEventName()
     */
	public String getEventName() {
		// This constant is the name ClusterManager registers its callback under for aggregation
		// requests.
		return EVENT_NAME;
	}

	/**
	 * @return Returns the aggregationTime.
	 */
	public Timestamp getAggregationTime() {
		return aggregationTime;
	}

}

/*
 * Request event that asks each node for its aggregated performance data for one period type and
 * time range. ClusterManager builds it when collecting cluster data, and the receiving side reads
 * the three values back through the getters to query its local manager. It holds no logic beyond
 * carrying these values.
 */
package com.sap.aii.af.service.statistic.impl.cluster;

import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.statistic.PeriodType;

import java.sql.Timestamp;

public class GetPerformanceDataEvent implements Event {
	/**
	 * $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/cluster/GetPerformanceDataEvent.java#1 $
	 */
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/cluster/GetPerformanceDataEvent.java#1 $";
	
	/**
	 * Stored as given, including null; the receiving node passes all three values unchanged into
	 * its local query.
	 */
	private PeriodType periodType;
	private Timestamp beginTime;
	private Timestamp endTime;
	
	/**
	 * Event name.
	 */
	public final static String EVENT_NAME = "com.sap.aii.af.service.statistic.impl.cluster.GetPerformanceDataEvent";

	/**
	 * Creates a GetPerformanceDataEvent instance.
	 * 
	 * @param periodType
     * @param beginTime
     * @param endTime
     */
    public GetPerformanceDataEvent(PeriodType periodType, Timestamp beginTime, Timestamp endTime) {
        super();
        this.periodType = periodType;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    /** 
     * @see com.sap.aii.af.service.event.api.Event#getEventName()
     */
    public String getEventName() {
        // This constant is also the name ClusterManager registers its callback under, so both must
        // stay equal.
        return EVENT_NAME;
    }

	/**
	 * @return Returns the periodType.
	 */
	public PeriodType getPeriodType() {
		return periodType;
	}

	/**
	 * @return Returns the beginTime.
	 */
	public Timestamp getBeginTime() {
		return beginTime;
	}

	/**
	 * @return Returns the endTime.
	 */
	public Timestamp getEndTime() {
		return endTime;
	}

}

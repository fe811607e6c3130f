package com.sap.aii.af.service.scheduler;

import com.sap.aii.af.lib.scheduler.JobBrokerFullStatus;
import com.sap.aii.af.lib.scheduler.JobBrokerStatus;
import com.sap.aii.af.lib.scheduler.JobScheduleEvent;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.monitor.impl.ClusterController;

/**
 * An abstract job scheduler manager class
 * Provides access to the broker to manage schedulers
 */
public abstract class SchedulerManager
{
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/scheduler/SchedulerManager.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

	// Global scheduler manager instance
    // Must be instantiated in a concrete scheduler manager service!
    protected static SchedulerManager manager;

    // Internal constructor!
    SchedulerManager() {
    }

    // Get manager instance
    public static SchedulerManager getInstance() {
        return manager;
    }

    // Get Cluster Controller
    public abstract ClusterController getClusterController();

    // Get full status of SELF Job Broker
    public abstract JobBrokerFullStatus getSchedulerFullStatusSelf();

    // Get full status of ALL Job Brokers
    public abstract JobBrokerFullStatus[] getSchedulerFullStatusAll();

    // Send status of SELF Job Broker
    public abstract void sendSchedulerStatusSelf(JobBrokerStatus status);

    // Send status to ALL Job Brokers
    public abstract void sendSchedulerStatusOthers();

    // Get SELF Job Broker info
    public abstract ManagedNodeInfo getNodeInfoSelf();

    // Get ALL Job Brokers info
    public abstract ManagedNodeInfo[] getNodeInfoOthers();

    // Postpone jobs on NON managed Job Broker!
    public abstract void postJobScheduleOthers(String jobname, int count);
    
    // Postpone jobs on MANAGED Job Broker!
    public abstract void postJobScheduleSelf(JobScheduleEvent e);

    // Relocate jobs from NON managed Job Broker!
    public abstract void yieldJobSchedulesOthers(String jobNames[]);

    // Relocate jobs from MANAGED Job Broker!
    public abstract void yieldJobSchedulesSelf(ManagedNodeInfo nodeinfo);
}

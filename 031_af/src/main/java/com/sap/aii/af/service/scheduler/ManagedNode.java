package com.sap.aii.af.service.scheduler;

import com.sap.aii.af.lib.scheduler.JobBrokerStatus;
import com.sap.aii.af.lib.trace.Trace;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

// Holds jobs and other info for remotely deployed Job Broker
// The array of job names belongs to remotely deployed Job Broker!
class ManagedNode implements Serializable {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/scheduler/ManagedNode.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    private String name;
    private long time;
    private JobBrokerStatus status;
    /**
     * Job names are stored as a set, so adding a duplicate name has no effect.
     */
    private HashSet jobs;

    // Create empty node
    public ManagedNode(String name) {
        this.name = name;
        // The creation time counts as the first status update until setTime is called.
        time = System.currentTimeMillis();
        jobs = new HashSet();
    }

    public String getName() {
        return name;
    }

    // Get last status update time
    public long getTime() {
        return time;
    }

    // Set last status update time
    public void setTime() {
        time = System.currentTimeMillis();
    }

    // Get last status update
    public JobBrokerStatus getStatus() {
        return status;
    }

    // Set last status update
    public void setStatus(JobBrokerStatus status) {
        this.status = status;
    }

    // Add job to this node
    public synchronized void add(String jobname) {
        jobs.add(jobname);
    }

    // Remove job from this node
    public synchronized void remove(String jobname) {
        jobs.remove(jobname);
    }

    // Get current jobs
    public Iterator getJobs() {
        // This iterator is unsynchronized and reads the live set; a concurrent add, remove or
        // clear can break iteration. Use getJobsArray for a snapshot.
        return jobs.iterator();
    }

    // Get current jobs
    public synchronized String[] getJobsArray() {
        // Returns a copy taken under the lock, so the caller may keep or change it without
        // touching this node.
        return (String[]) jobs.toArray(new String[jobs.size()]);
    }

    // Clear jobs
    public synchronized void clearJobs() {
        jobs.clear();
    }

    // Get number of current jobs
    public int size() {
        return jobs.size();
    }
}

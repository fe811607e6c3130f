package com.sap.aii.af.service.scheduler;

import com.sap.aii.af.lib.trace.Trace;

import java.io.Serializable;

/**
 * Encapsulates info about Managed Job Broker
 */
public class ManagedNodeInfo implements Serializable {
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/scheduler/ManagedNodeInfo.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

	private String name;			// Node name
	private String[] jobs;			// Array of job names
    
    // Create
    public ManagedNodeInfo(String name, String[] jobs) {
        this.name = name;
        // The array is stored as given, so later changes by the caller show through getJobs.
        this.jobs = jobs;
    }
    
	// Get name
	public String getName() {
		return name;
	}

	// Get jobs
	public String[] getJobs() {
		return jobs;
	}
}

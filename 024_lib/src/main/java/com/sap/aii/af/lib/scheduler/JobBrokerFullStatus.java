/*
 * Adds a per-job status table to the broker summary held by JobBrokerStatus; the array is stored
 * and returned as given, without copying.
 */
package com.sap.aii.af.lib.scheduler;

public class JobBrokerFullStatus extends JobBrokerStatus
{
    protected JobStatus[] table;
    
    public JobBrokerFullStatus(String name, int status, 
            int qsize, int wsize, 
            long runningtime, long effectivetime, 
            long timelag,
            JobStatus[] table )
    {
        super( name, status, qsize, wsize, runningtime, effectivetime, timelag );
        this.table = table;
    }

    public JobStatus[] getJobStatus() { return table; }

}

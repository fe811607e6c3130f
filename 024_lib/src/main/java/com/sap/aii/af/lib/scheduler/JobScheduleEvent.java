package com.sap.aii.af.lib.scheduler;

import java.io.Serializable;

/**
 * Serializable notice about one job of a named broker. event holds one of the EVENT_ constants
 * below.
 */
public class JobScheduleEvent implements Serializable 
{
    protected String brokername;
    protected String jobname;
    protected int event;
    
    /* the task has terminated gracefully */
    public static final int EVENT_END_OK = 0;
    
    /* the task has thrown an exception */
    public static final int EVENT_END_NOK = 1;
    
    /* the task is about to be executed */
    public static final int EVENT_START = 2;
    
    public JobScheduleEvent( String brokername, String jobname, int event ) 
    { 
        this.brokername = brokername;
        this.jobname = jobname;
        this.event = event; 
    }

    public String getBrokerName() { return brokername; }

    public String getJobName() { return jobname; }

    public int    getEvent()   { return event; }
}

package com.sap.aii.af.lib.scheduler;

import java.io.Serializable;

/**
 * Serializable snapshot of one broker's figures at construction time. Instances are ordered by
 * broker name only.
 */
public class JobBrokerStatus implements Serializable, Comparable
{

    protected String name;
    /**
     * Holds one of the STATUS_ constants below.
     */
    protected int status;
    protected int qsize;
    protected int wsize;
    protected long runningtime;
    protected long effectivetime;
    protected long timelag;
    protected long currenttime;
    
    /** Broker is stopped. */
    public static final int STATUS_STOPPED = 0;
    
    /** Broker is in a running state. */
    public static final int STATUS_RUNNING = 1;
    
    /** Broker is in an error state because of a communication error. */
    public static final int STATUS_ERROR_COMMUNICATION = 2;
    
    
    public JobBrokerStatus(String name, int status, 
            int qsize, int wsize, 
            long runningtime, long effectivetime, 
            long timelag)
    {
        this.name = name;
        this.status = status;
        this.qsize = qsize;
        this.wsize = wsize;
        this.runningtime = runningtime;
        this.effectivetime = effectivetime;
        this.timelag = timelag;
        
        // Taken when the snapshot is built, so readers can tell how old the other figures are.
        currenttime = System.currentTimeMillis();
    }
    
    /** Returns the name of the broker. */
    public String getName() { return name; }
    
    /** Returns the status of the broker. */
    public int getStatus() { return status; }
    
    /** Returns the queue size of the broker. */
    public int getQueueSize() { return qsize; }
    
    /** Returns the number of running jobs of the broker. */
    public int getWorkSize() { return wsize; }
    
    /** Returns the running time of the broker. */
    public long getRunningTime() { return runningtime; }
    
    /** Returns the effective running time of the broker. */
    public long getEffectiveRunningTime() { return effectivetime; }
    
    /** Returns the time lag. */
    public long getTimeLag() { return timelag; }

    /** Returns the server time when the brief was collected. */
    public long getCurrentTime() { return currenttime; }

    public int compareTo(Object o)
	{
		// A null name or a non-JobBrokerStatus argument throws; equal names compare as 0 whatever
		// the other fields are.
		return name.compareTo(((JobBrokerStatus)o).name);
	}
}

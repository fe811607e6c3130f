/*
 * Holds one scheduled job's data as a serializable bean of private fields, each read and written
 * only through its own getter and setter pair, with no checks or derived values. Nothing here
 * enforces links between fields, such as NextRun coming after LastRun, so callers set each one on
 * its own.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

import java.util.Date;

/**
 * No serial version id is declared, so the runtime computes one from the class shape; adding,
 * removing or renaming a field stops instances serialized earlier from reading back.
 */
public class SAP_ITSAMXIAFSchedulerJob implements java.io.Serializable {
	private String JobId = null;
    private String JobName = null;
    private String JobType = null;
    /**
     * Date fields keep the reference passed to their setter, and the getter returns that same
     * object, so a caller that mutates it changes this bean's value too.
     */
    private Date StartDate = null; 
    /**
     * Numeric fields start at zero, so an unset count or interval reads back as 0, never as
     * absent; only the object-typed fields can be null.
     */
    private long RunInterval = 0;
    private long TotalProcessedCount = 0;
    private long LastProcessedCount = 0;
    private Date NextRun = null;
    private Date LastRun = null; 
    private String Status = null;
    private String ErrorText = null;
    private int ExecutionCount = 0;	
    /**
     * Active is kept as a String, not a boolean, and is neither parsed nor validated here.
     */
    private String Active = null;
    private Date ChangeDate = null;
    private String ChangeUser = null;
    private String ClusterNode = null;
    private String ScheduleInfo = null;
    
	public String getJobId() {
		return JobId;
	}
	public void setJobId(String jobId) {
		JobId = jobId;
	}
	public String getJobName() {
		return JobName;
	}
	public void setJobName(String jobName) {
		JobName = jobName;
	}
	public String getJobType() {
		return JobType;
	}
	public void setJobType(String jobType) {
		JobType = jobType;
	}
	public Date getStartDate() {
		return StartDate;
	}
	public void setStartDate(Date startDate) {
		StartDate = startDate;
	}
	public long getRunInterval() {
		return RunInterval;
	}
	public void setRunInterval(long runInterval) {
		RunInterval = runInterval;
	}
	public long getTotalProcessedCount() {
		return TotalProcessedCount;
	}
	public void setTotalProcessedCount(long totalProcessedCount) {
		TotalProcessedCount = totalProcessedCount;
	}
	public long getLastProcessedCount() {
		return LastProcessedCount;
	}
	public void setLastProcessedCount(long lastProcessedCount) {
		LastProcessedCount = lastProcessedCount;
	}
	public Date getNextRun() {
		return NextRun;
	}
	public void setNextRun(Date nextRun) {
		NextRun = nextRun;
	}
	public Date getLastRun() {
		return LastRun;
	}
	public void setLastRun(Date lastRun) {
		LastRun = lastRun;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getErrorText() {
		return ErrorText;
	}
	public void setErrorText(String errorText) {
		ErrorText = errorText;
	}
	public int getExecutionCount() {
		return ExecutionCount;
	}
	public void setExecutionCount(int executionCount) {
		ExecutionCount = executionCount;
	}
	public String getActive() {
		return Active;
	}
	public void setActive(String active) {
		Active = active;
	}
	public Date getChangeDate() {
		return ChangeDate;
	}
	public void setChangeDate(Date changeDate) {
		ChangeDate = changeDate;
	}
	public String getChangeUser() {
		return ChangeUser;
	}
	public void setChangeUser(String changeUser) {
		ChangeUser = changeUser;
	}
	public String getClusterNode() {
		return ClusterNode;
	}
	public void setClusterNode(String clusterNode) {
		ClusterNode = clusterNode;
	}
	public String getScheduleInfo() {
		return ScheduleInfo;
	}
	public void setScheduleInfo(String scheduleInfo) {
		ScheduleInfo = scheduleInfo;
	}
    
    
}

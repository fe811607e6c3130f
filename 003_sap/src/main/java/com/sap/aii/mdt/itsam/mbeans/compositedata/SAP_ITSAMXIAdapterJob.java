/*
 * Describes one adapter job as a serializable bean: the same fifteen scheduling and status fields
 * as the scheduler job bean, plus arrays of rules and parameters, an execution time and an end
 * date. Each field has a plain getter and setter and no logic, so the bean only carries values
 * between the code that fills it and the code that reads it.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

public class SAP_ITSAMXIAdapterJob implements java.io.Serializable {
    private String JobId = null;
    private String JobName = null;
    private String JobType = null;
    private java.util.Date StartDate = null; 
    /**
     * The long fields and the int ExecutionCount default to 0, so an unset value reads back as 0,
     * never as absent.
     */
    private long RunInterval = 0;
    private long TotalProcessedCount = 0;
    private long LastProcessedCount = 0;
    private java.util.Date NextRun = null;
    private java.util.Date LastRun = null; 
    private String Status = null;
    private String ErrorText = null;
    private int ExecutionCount = 0;	
    private String Active = null;
    private java.util.Date ChangeDate = null;
    private String ChangeUser = null;
    /**
     * JobRules and JobParameters stay null until set; the setters keep the array the caller passes
     * and the getters return that same array, so callers share its elements.
     */
    private SAP_ITSAMXIAdapterJobRule[] JobRules;
    private SAP_ITSAMXIAdapterJobParameter[] JobParameters;
    /**
     * ExecutionTime is its own stored long and is not computed from StartDate and EndDate here.
     */
    private long ExecutionTime = 0;
    /**
     * EndDate, like the other Date fields, is stored and returned by reference, so mutating the
     * returned Date alters this job.
     */
    private java.util.Date EndDate = null;
    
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
	public java.util.Date getStartDate() {
		return StartDate;
	}
	public void setStartDate(java.util.Date startDate) {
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
	public java.util.Date getNextRun() {
		return NextRun;
	}
	public void setNextRun(java.util.Date nextRun) {
		NextRun = nextRun;
	}
	public java.util.Date getLastRun() {
		return LastRun;
	}
	public void setLastRun(java.util.Date lastRun) {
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
	public java.util.Date getChangeDate() {
		return ChangeDate;
	}
	public void setChangeDate(java.util.Date changeDate) {
		ChangeDate = changeDate;
	}
	public String getChangeUser() {
		return ChangeUser;
	}
	public void setChangeUser(String changeUser) {
		ChangeUser = changeUser;
	}
	
	public SAP_ITSAMXIAdapterJobRule[] getJobRules() {
		return JobRules;
	}
	public void setJobRules(SAP_ITSAMXIAdapterJobRule[] jobRules) {
		JobRules = jobRules;
	}
	public SAP_ITSAMXIAdapterJobParameter[] getJobParameters() {
		return JobParameters;
	}
	public void setJobParameters(SAP_ITSAMXIAdapterJobParameter[] jobParameters) {
		JobParameters = jobParameters;
	}
	public long getExecutionTime() {
		return ExecutionTime;
	}
	public void setExecutionTime(long executionTime) {
		ExecutionTime = executionTime;
	}
	public java.util.Date getEndDate() {
		return EndDate;
	}
	public void setEndDate(java.util.Date endDate) {
		EndDate = endDate;
	}
    
}

/*
 * Holds one log record for a job: its id, run counter, server node, task and subtask names, start
 * and end times as longs, and a result string.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

public class SAP_ITSAMXIAdapterJobLogEntry implements java.io.Serializable {
	private String JobId;
	private int JobRunCounter;
	private int ServerNode;
	private String Task;
	private String SubTask;
	/**
	 * StartTime and EndTime are raw longs; this class neither converts them nor checks that
	 * EndTime is not before StartTime.
	 */
	private long StartTime;
	private long EndTime;
	private String Result;
	/**
	 * Leaves the strings null and the numbers 0, so every field must then be filled through
	 * setters.
	 */
	public SAP_ITSAMXIAdapterJobLogEntry() {
		super();
	}

	
	/**
	 * Assigns each argument to the field of the same name; jobRunCounter and serverNode are both
	 * ints and startTime and endTime both longs, so swapped arguments still compile.
	 */
	public SAP_ITSAMXIAdapterJobLogEntry(String jobId, int jobRunCounter,
			int serverNode, String task, String subTask, long startTime, long endTime,
			String result) {
		super();
		this.JobId = jobId;
		this.JobRunCounter = jobRunCounter;
		this.ServerNode = serverNode;
		this.Task = task;
		this.SubTask = subTask;
		this.StartTime = startTime;
		this.EndTime = endTime;
		this.Result = result;
	}
	public String getJobId() {
		return JobId;
	}
	public void setJobId(String jobId) {
		JobId = jobId;
	}
	public int getJobRunCounter() {
		return JobRunCounter;
	}
	public void setJobRunCounter(int jobRunCounter) {
		JobRunCounter = jobRunCounter;
	}
	public int getServerNode() {
		return ServerNode;
	}
	public void setServerNode(int serverNode) {
		ServerNode = serverNode;
	}
	public String getTask() {
		return Task;
	}
	public void setTask(String task) {
		Task = task;
	}
	public String getSubTask() {
		return SubTask;
	}
	public void setSubTask(String subTask) {
		SubTask = subTask;
	}
	public long getStartTime() {
		return StartTime;
	}
	public void setStartTime(long startTime) {
		StartTime = startTime;
	}
	public long getEndTime() {
		return EndTime;
	}
	public void setEndTime(long endTime) {
		EndTime = endTime;
	}
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}
	
	
	
	
}

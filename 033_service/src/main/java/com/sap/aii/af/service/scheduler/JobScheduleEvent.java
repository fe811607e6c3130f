package com.sap.aii.af.service.scheduler;

import java.io.Serializable;

/*
 * An immutable object that collects information on
 * a schedule event ocurred to a job object.
 * Possible events are the success or failure of
 * a job execution and the start of a job execution.
 */
public class JobScheduleEvent implements Serializable {
	/**
	 * Carries only names, not the job or broker objects themselves, so the event stays small when
	 * serialized.
	 */
	protected String brokername;
	protected String jobname;
	protected int event;

	/**
	 * Values for the event field: end with success, end with failure, start of execution.
	 */
	public static final int EVENT_END_OK = 0;
	public static final int EVENT_END_NOK = 1;
	public static final int EVENT_START = 2;

	public JobScheduleEvent(String brokername, String jobname, int event) {
		this.brokername = brokername;
		this.jobname = jobname;
		this.event = event;
	}

	public String getBrokerName() {
		return brokername;
	}

	public String getJobName() {
		return jobname;
	}

	public int getEvent() {
		return event;
	}
}

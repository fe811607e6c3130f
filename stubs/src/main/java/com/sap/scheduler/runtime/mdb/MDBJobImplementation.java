// Stands in for the application server's job scheduler API: the base class of a job, whose
// onJob the scheduler calls on each run.
package com.sap.scheduler.runtime.mdb;

import com.sap.scheduler.runtime.JobContext;

public abstract class MDBJobImplementation {

	public abstract void onJob(JobContext jobContext) throws Exception;
}

// Stands in for the application server's job scheduler API: the base class of a job, a
// message-driven bean that gets one message per run from the scheduler (see the host's
// JobScheduler) and calls onJob with the run's parameters (the message's string properties).
package com.sap.scheduler.runtime.mdb;

import java.util.logging.Logger;

import com.sap.scheduler.runtime.JobContext;
import com.sap.scheduler.runtime.JobParameter;

public abstract class MDBJobImplementation implements javax.jms.MessageListener {

	public abstract void onJob(JobContext jobContext) throws Exception;

	public void onMessage(final javax.jms.Message run) {
		final Logger log = Logger.getLogger(getClass().getName());
		final short[] returnCode = {0};
		try {
			onJob(new JobContext() {
				public Logger getLogger() {
					return log;
				}

				public JobParameter getJobParameter(String name) {
					try {
						return new JobParameter(name, run.getStringProperty(name));
					} catch (javax.jms.JMSException e) {
						throw new IllegalStateException(e);
					}
				}

				public void setReturnCode(short code) {
					returnCode[0] = code;
				}

				public void jobFailed() {
					returnCode[0] = returnCode[0] == 0 ? -1 : returnCode[0];
				}
			});
			log.info("job " + getClass().getSimpleName() + " ended with return code " + returnCode[0]);
		} catch (Exception e) {
			log.log(java.util.logging.Level.SEVERE, "job " + getClass().getSimpleName() + " failed", e);
		}
	}
}

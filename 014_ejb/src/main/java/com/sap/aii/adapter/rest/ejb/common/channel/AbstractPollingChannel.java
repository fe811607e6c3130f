/*
 * Runs a sender channel on a timer: start registers this object as a job whose schedule period is
 * getInterval() seconds, and stop terminates the job before the base stop. Each run of the job
 * calls invoke, which calls poll and so the subclass hook channel_poll; errors are traced and
 * reported to the monitor as fatal instead of propagating to the scheduler.
 */
package com.sap.aii.adapter.rest.ejb.common.channel;

import com.sap.aii.adapter.rest.ejb.common.NWPIApiFactory;
import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.logging.PIChannelMonitorContext;
import com.sap.aii.adapter.rest.ejb.common.logging.facade.InboundAudit;
import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.Schedule;
import com.sap.aii.af.lib.scheduler.SimpleSchedule;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

public abstract class AbstractPollingChannel<AuditInterface extends InboundAudit>  extends AbstractSenderChannel<AuditInterface> implements Task {

	private Schedule schedule_;
	private Job job_;
	
	private static final MessageTrace TRACE = new MessageTrace(AbstractPollingChannel.class.getName()); 

	
	public AbstractPollingChannel(Channel channel) {
		super(channel);
	}
	
	public abstract int getInterval();
	
	public abstract void channel_poll() throws AdapterException, MessagingException;

	
	public void start() {
		// The base start runs first, so module options are loaded before the first poll is
		// scheduled.
		super.start();
		
		String SIGNATURE = "start()";
		// The interval is in seconds and converted to milliseconds, e.g. 60 becomes 60000.
		this.schedule_ = new SimpleSchedule(-1, getInterval()*1000, 0L, 0L, 2);
		// Job name is PI/REST/ followed by channel name, service and party joined by slashes.
		StringBuffer jobName = new StringBuffer("PI/REST/");
		jobName.append(this._channel.getChannelName()).append("/").append(this._channel.getService()).append("/").append(this._channel.getParty());
		this.job_ = new Job(this, this.schedule_, null, jobName.toString());
		TRACE.debugT(SIGNATURE, "subitting job with name "+ jobName.toString());
		NWPIApiFactory.getInstance().getJobPool().submit(this.job_);
	}
	
	public void stop() {
		// job_ is assigned only in start, so stop expects start to have run.
		this.job_.setTerminated(true, true);
		super.stop();
	}

	public void invoke() throws InterruptedException, TaskException {
		poll();
	}

	public void onInterrupt() {
		
	}

	public void onTerminate() {
		
	}

	
	public void poll() {
		String SIG = "poll()";
		TRACE.entering(SIG);
		try {
			channel_poll();
		} catch (Exception e) {
			TRACE.catching(SIG, e);
			TRACE.errorT(SIG, formatError(e, this.localizer_));
			this.getMonitor(new PIChannelMonitorContext()).stoppedProcessingWithFatalError(formatError(e, this.localizer_));
		}
		TRACE.exiting(SIG);
	}
	
	
}

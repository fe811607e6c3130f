/*
 * Drives the channels of one schedule into the activation state the scheduler wants, either when
 * run as a scheduled task or when channels switch to scheduler automation. Both entry points lead
 * into applyChannelStates. It reads the schedule's channel set and asks the scheduling manager
 * whether each channel is currently scheduled, which sorts it into a stop list or a start list. It
 * then has the admin manager stop and then start those lists under a schedule principal.
 * Per-channel errors from those calls are raised as alerts by reportAlert, and the only state kept
 * is the schedule passed to the constructor.
 */
package com.sap.aii.af.service.administration.impl.scheduling;

import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.impl.AdminManagerImpl;
import com.sap.aii.af.service.administration.impl.AutomationStatusCallback;
import com.sap.aii.af.service.administration.impl.cpa.CPAUtil;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.AutomationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelAutomationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelError;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.administration.monitoring.PrincipalType;
import com.sap.aii.af.service.administration.monitoring.scheduling.Schedule;
import com.sap.aii.af.service.alerting.Alert;
import com.sap.aii.af.service.alerting.AlertingException;
import com.sap.aii.af.service.alerting.ErrorInfo;
import com.sap.aii.af.service.cpa.Channel;

import java.util.LinkedList;
import java.util.List;

/**
 * Starts the channels of a schedule that are scheduled and stops those that are not.
 */
public class SchedulingExecutive implements Task, AutomationStatusCallback
{
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/scheduling/SchedulingExecutive.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Schedule whose channel set is evaluated on every run; it also supplies the id used for the
	 * principal and all trace messages.
	 */
	private Schedule schedule_;

	public SchedulingExecutive(final Schedule schedule)
	{
		schedule_ = schedule;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void invoke() throws InterruptedException, TaskException
	{
		final String SIGNATURE = "invoke()";

		TRACE.entering(SIGNATURE);
		
		// Notification is requested here; applyChannelStates hands the negation of this flag to
		// each setChannelActivationState call.
		applyChannelStates(true);
		
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Examines all {@link Channel}s of the schedule, collects their {@link ActivationState} and starts or stops them accordingly.
	 * 
	 * @param notifyChannels
	 *  	whether the channels are notified about the activation state change
	 */
	protected void applyChannelStates(final boolean notifyChannels)
	{
		final String SIGNATURE = "applyChannelStates(boolean)";

		TRACE.entering(SIGNATURE, new Object[]{ new Boolean(notifyChannels) });

		Channel[] channels = null;
		
		try
		{
			// If the channel set cannot be read, the outer catch logs it and no channel is
			// changed.
			channels = schedule_.getChannelSet().getChannels();
		
			try
			{
				final List<Channel> toBeStopped = new LinkedList<Channel>();
				final List<Channel> toBeStarted = new LinkedList<Channel>();
			
				for (int ii = 0; ii < channels.length; ii++)
				{
					// Defaults to UNKNOWN, so a channel whose status lookup fails or returns null
					// counts as neither started nor stopped and always lands in one of the two
					// lists.
					ActivationState activationState = ActivationState.UNKNOWN;
					ChannelAutomationStatus automationStatus = null;
					
					try
					{
						final ChannelActivationStatus activationStatus = AdminManagerImpl.getInstance().getChannelActivationStatus(channels[ii]);
						
						if (activationStatus != null)
						{
							activationState = activationStatus.getActivationState();
						}
						
						automationStatus = AdminManagerImpl.getInstance().getChannelAutomationStatus(channels[ii]);
					}
					catch (AdminException e)
					{
						// A lookup failure leaves automationStatus null, so the channel is still
						// handled below as if it were under scheduler control.
						TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, "Unable to determine channel activation state for channel {0} using schedule {1}", new Object[] { channels[ii].getObjectId(), schedule_.getId() });
					}
					
					// Only channels with a null automation status or one equal to SCHEDULER are
					// changed; any other automation state is skipped with a warning.
					if (automationStatus != null && !AutomationState.SCHEDULER.equals(automationStatus.getState()))
					{
						TRACE.warningT(SIGNATURE, "Channel {0} has wrong automation state {1} to start it using schedule {2}", new Object[] { channels[ii].getObjectId(), automationStatus.getState(), schedule_.getId() });
					}
					else
					{
						// Scheduled channels are started unless already STARTED, and unscheduled
						// ones are stopped unless already STOPPED. Example: an unscheduled channel
						// whose state is UNKNOWN is added to toBeStopped.
						if (SchedulingManagerImpl.getInstance().isChannelScheduled(channels[ii]))
						{
							if (activationState == ActivationState.STARTED)
							{
								TRACE.infoT(SIGNATURE, "Channel {0} is already started, no need to start it using schedule {1}", new Object[] { channels[ii].getObjectId(), schedule_.getId() });
							}
							else
							{
								toBeStarted.add(channels[ii]);
							}
						}
						else
						{
							if (activationState == ActivationState.STOPPED)
							{
								TRACE.infoT(
										SIGNATURE,
										"Channel {0} is already stopped, no need to stop it using schedule {1}",
										new Object[] { channels[ii].getObjectId(), schedule_.getId() });
							}
							else
							{
								toBeStopped.add(channels[ii]);
							}
						}
					}
				}			
			
				// Stops are issued before starts, each as one batch call under a SCHEDULE
				// principal built from the schedule id in hex. An AdminException from the stop
				// call skips the start call, because both share the inner catch.
				TRACE.infoT(SIGNATURE, "Stopping channels by schedule {0}", new Object[] { schedule_.getId() });
				
				ChannelError[] errors = AdminManagerImpl.getInstance().setChannelActivationState(toBeStopped.toArray(new Channel[0]), ActivationState.STOPPED, new Principal(schedule_.getId().toHexString(), PrincipalType.SCHEDULE), !notifyChannels, false, false);
				
				// Errors returned for individual channels do not abort the run; they become alerts
				// and the start batch still follows.
				this.reportAlert(errors, "stopping");
				
				TRACE.infoT(SIGNATURE, "Starting channels by schedule {0}", new Object[] { schedule_.getId() });
				
				errors = AdminManagerImpl.getInstance().setChannelActivationState(toBeStarted.toArray(new Channel[0]), ActivationState.STARTED, new Principal(schedule_.getId().toHexString(), PrincipalType.SCHEDULE), !notifyChannels, false, false);
				
				this.reportAlert(errors, "starting");
			}
			catch (AdminException e)
			{
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "Unable to change activation status of channels affected by schedule {0}", new Object[] { schedule_.getId() });
			}
		}
		catch (AdminException e)
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Unable to determine channels affected by schedule {0}", new Object[] { schedule_.getId() });
		}
		
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Raises one alert per channel error. The message names the action, the readable channel id
	 * and the error info, and the alert also carries the channel's adapter type, party, service,
	 * namespace and name. If one alert cannot be sent, the failure is logged and the loop moves on
	 * to the next error.
	 */
	private void reportAlert(final ChannelError[] errors, final String action)
	{
		final String SIGNATURE = "reportAlert(ChannelError[], String)";

		// The entering trace is written only when path-level tracing is enabled.
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[] { errors, action });
		}

		for (int ii = 0; ii < errors.length; ii++)
		{
			final ErrorInfo errorInfo = ErrorInfo.newChannelErrorInfo(
				null, 
				"", 
				"", 
				"Error while " + action + " channel " + CPAUtil.getReadableChannelID(errors[ii].getChannel()) + ": " + errors[ii].getErrorInfo(), 
				errors[ii].getChannel().getAdapterType(), 
				null, 
				null, 
				null, 
				null, 
				null, 
				errors[ii].getChannel().getParty(), 
				errors[ii].getChannel().getService(), 
				errors[ii].getChannel().getAdapterNamespace(), 
				null, 
				null, 
				null, 
				errors[ii].getChannel().getChannelName());
				
			try
			{
				Alert.newAlert(errorInfo).send();
			}
			catch (AlertingException e)
			{
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "Unable to raise alert for channel scheduling error of channel {0}: " + e, new Object[] { errors[ii].getChannel().getObjectId() });
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void onTerminate()
	{
		// nothing to do when terminating
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void onInterrupt()
	{
		// nothing to do when interrupting
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		return StringUtil.getShortClassName(super.toString());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notifyAutomationStatusChanged(Channel[] channels, AutomationState newState)
	{
		// Only a switch to SCHEDULER triggers work, and then every channel of the schedule is
		// re-evaluated, not just the channels passed in.
		if (newState == AutomationState.SCHEDULER)
		{
			this.applyChannelStates(true);
		}
	}
	
}

/*
 * Applies one schedule to its channels when the scheduler fires this task or when automation
 * switches to scheduler mode. applyChannelStates reads the schedule's channel set, asks the admin
 * manager for each channel's current state, and uses the scheduling manager's answer on whether
 * the channel is scheduled to put it on a start or a stop list, skipping channels already in the
 * wanted state. It then stops, and afterwards starts, the listed channels in two batch calls made
 * as a schedule principal, and raises one alert per channel that failed.
 */
package com.sap.aii.af.service.administration.impl.scheduling;

import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.impl.AdminManagerImpl;
import com.sap.aii.af.service.administration.impl.AutomationStatusCallback;
import com.sap.aii.af.service.administration.impl.cpa.CPAUtil;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.AutomationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelError;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.administration.monitoring.PrincipalType;
import com.sap.aii.af.service.administration.monitoring.scheduling.Schedule;
import com.sap.aii.af.service.alerting.Alert;
import com.sap.aii.af.service.alerting.AlertingException;
import com.sap.aii.af.service.alerting.ErrorInfo;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.scheduler.Task;
import com.sap.aii.af.service.scheduler.TaskException;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

public class SchedulingExecutive implements Task, AutomationStatusCallback {

	static private final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/scheduling/SchedulingExecutive.java#1 $";
	static private final Trace TRACE = new Trace(VERSION_ID);

	private Schedule schedule_;

	/**
	 * The schedule stays fixed for the life of this task; every run reads its current channel set
	 * again.
	 */
	public SchedulingExecutive(Schedule schedule) {
		schedule_ = schedule;
	}

	// ******************************************************************************
	// Task (com.sap.aii.af.service.scheduler.Task)
	// ******************************************************************************

	public void invoke() throws InterruptedException, TaskException {
		final String SIGNATURE = "invoke()";
		TRACE.entering(SIGNATURE);
		applyChannelStates(true);
		TRACE.exiting(SIGNATURE);
	}


	protected void applyChannelStates(boolean notifyChannels) {

		final String SIGNATURE = "applyChannelStates(boolean)";
		TRACE.entering(SIGNATURE, new Object[] {new Boolean(notifyChannels)});

		Channel channels[] = null;
		try {
			channels = schedule_.getChannelSet().getChannels();
			try {
				final List toBeStopped = new LinkedList();
				final List toBeStarted = new LinkedList();
				for (int ii = 0; ii < channels.length; ii++) {
					// If the lookup fails the state stays UNKNOWN, which matches neither STARTED
					// nor STOPPED, so the channel still lands on one of the lists.
					ActivationState state = ActivationState.UNKNOWN;
					try {
						final ChannelActivationStatus status = AdminManagerImpl.getInstance().getChannelActivationStatus(channels[ii]);
						state = status.getActivationState();
					}
					catch (AdminException e) {
						TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, "Unable to determine channel activation state for channel {0} using schedule {1}", new Object[] {
							channels[ii].getObjectId(),
							schedule_.getId()
						});
					}
					// The question is asked per channel, without passing schedule_, so the answer
					// does not come from this schedule alone.
					if (SchedulingManagerImpl.getInstance().isChannelScheduled(channels[ii])) {
						if (state == ActivationState.STARTED) {
							TRACE.infoT(SIGNATURE, "Channel {0} is already started, no need to start it using schedule {1}", new Object[] {
								channels[ii].getObjectId(),
								schedule_.getId()
							});
						}
						else {
							toBeStarted.add(channels[ii]);
						}
					}
					else {
						if (state == ActivationState.STOPPED) {
							TRACE.infoT(SIGNATURE, "Channel {0} is already stopped, no need to stop it using schedule {1}", new Object[] {
								channels[ii].getObjectId(),
								schedule_.getId()
							});
						}
						else {
							toBeStopped.add(channels[ii]);
						}
					}
				}
				TRACE.infoT(SIGNATURE, "Stopping channels by schedule {0}", new Object[] {schedule_.getId()});
				// Stopping runs before starting, and both share one try block, so an
				// AdminException while stopping skips the start batch. The change is attributed to
				// a Principal made from the schedule id with type SCHEDULE, and notifyChannels is
				// passed inverted.
				ChannelError[] errors = AdminManagerImpl.getInstance().setChannelActivationState((Channel[])toBeStopped.toArray(new Channel[0]), ActivationState.STOPPED, new Principal(schedule_.getId().toHexString(), PrincipalType.SCHEDULE), !notifyChannels, false, false);
				reportAlert(errors, "stopping");
				TRACE.infoT(SIGNATURE, "Starting channels by schedule {0}", new Object[] {schedule_.getId()});
				errors = AdminManagerImpl.getInstance().setChannelActivationState((Channel[])toBeStarted.toArray(new Channel[0]), ActivationState.STARTED, new Principal(schedule_.getId().toHexString(), PrincipalType.SCHEDULE), !notifyChannels, false, false);
				reportAlert(errors, "starting");
			}
			catch (AdminException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "Unable to change activation status of channels affected by schedule {0}", new Object[] {schedule_.getId()});
			}
		}
		catch (AdminException e) {
			// Reached when the channel set cannot be read; nothing is started or stopped in that
			// case.
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Unable to determine channels affected by schedule {0}", new Object[] {schedule_.getId()});
		}

		TRACE.exiting(SIGNATURE);
	}


	/**
	 * Sends one alert per returned error, naming the action, the readable channel id and the error
	 * text; a failed send is only traced and the loop goes on. errors must be non-null.
	 */
	private void reportAlert(ChannelError[] errors, String action) {
		final String SIGNATURE = "reportAlert(ChannelError[], String)";
		TRACE.entering(SIGNATURE, new Object[] {errors, action});
		for (int ii = 0; ii < errors.length; ii++) {
			final ErrorInfo errorInfo = ErrorInfo.newAFErrorInfo(null, "", "", "Error while " + action + " channel " + CPAUtil.getReadableChannelID(errors[ii].getChannel()) + ": " + errors[ii].getErrorInfo(), errors[ii].getChannel().getAdapterType(), null, null, null, null, null, null, null);
			try {
				Alert.newAlert(errorInfo).send();
			}
			catch (AlertingException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "Unable to raise alert for channel scheduling error of channel {0}: " + e, new Object[] {errors[ii].getChannel().getObjectId()});
			}
		}
	}


	/**
	 * Termination and interruption need no cleanup, since the task keeps no state besides
	 * schedule_.
	 */
	public void onTerminate() {
	}


	public void onInterrupt() {
	}


	public String toString() {
		return StringUtil.getShortClassName(super.toString());

	}

	// ******************************************************************************
	// AutomationStatusCallback
	// ******************************************************************************

	public void notifyAutomationStatusChanged(Channel[] channels, AutomationState state) {
		// Only a switch to SCHEDULER triggers a run; the channels argument is ignored and the
		// whole channel set of schedule_ is applied.
		if (state == AutomationState.SCHEDULER) {
			applyChannelStates(true);
		}
	}
}

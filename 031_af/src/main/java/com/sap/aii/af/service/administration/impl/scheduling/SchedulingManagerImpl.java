package com.sap.aii.af.service.administration.impl.scheduling;

import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.AdminRuntimeException;
import com.sap.aii.af.service.administration.impl.AdminManagerImpl;
import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.administration.monitoring.scheduling.ChannelSet;
import com.sap.aii.af.service.administration.monitoring.scheduling.ExecutionDate;
import com.sap.aii.af.service.administration.monitoring.scheduling.ExecutionExemption;
import com.sap.aii.af.service.administration.monitoring.scheduling.Schedule;
import com.sap.aii.af.service.administration.monitoring.scheduling.SchedulingManager;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.RecurrencePattern;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.RecurrencePatternExpiredException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventCallback;
import com.sap.aii.af.service.event.api.EventManager;
import com.sap.aii.af.service.event.api.EventManagerFactory;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.scheduler.Job;
import com.sap.aii.af.service.scheduler.JobPool;
import com.sap.aii.af.service.scheduler.Scheduler;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.AFThreadDispatcher;
import com.sap.aii.af.service.util.DateUtil;
import com.sap.aii.af.service.util.StringUtil;
import com.sap.aii.af.service.util.concurrent.NamedLockManager;
import com.sap.aii.af.service.util.concurrent.SharedLock;
import com.sap.aii.af.service.util.concurrent.SharedLockTicket;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.guid.IGUID;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <p>
 * Responsible for managing the channel schedules.
 * </p>
 * <p>
 * All modifications (create/edit/remove) to the existing channel schedules are
 * hold up in memory to reduce persistent access. Modifications take effect
 * system-wide automatically by the event manager.
 * </p>
 */
public class SchedulingManagerImpl
		implements SchedulingManager, EventCallback, AdapterFrameworkService {

	/* trace ids */
	private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/scheduling/SchedulingManagerImpl.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	/* singleton instance */
	private static SchedulingManagerImpl INSTANCE = null;

	/* map of IGUID(schedule-ids) --> job */
	private Map jobs_;

	/* map of IGUID(schedule-ids) --> ScheduleImpl */
	private Map schedules_;

	/* the event manager */
	private EventManager eventManager_;

	/* Persistence access layer */
	private Persistence persistence_;

	/* shared lock manager */
	private NamedLockManager lockManager_;

	/* job pool */
	private JobPool jobPool_;

	/* AF service context */
	private ApplicationServiceContext serviceContext_;

	/* Constructor */
	public SchedulingManagerImpl() {
	}

	/**
	 * Starts AFs scheduling service
	 *
	 * @param serviceContext AF service context
	 */
	public void startService(ApplicationServiceContext serviceContext) {
		final String SIGNATURE = "startService(ApplicationServiceContext)";
		TRACE.entering(SIGNATURE, new Object[]{serviceContext});
		// Start and stop synchronize on the class because INSTANCE is static; a second start
		// without a stop throws.
		synchronized (getClass()) {
			if (INSTANCE != null) {
				throw new IllegalStateException("SchedulingManagerImpl already started");    //$NON-NLS-1$
			}
			INSTANCE = this;
			jobs_ = new HashMap();
			schedules_ = new HashMap();
			serviceContext_ = serviceContext;
			persistence_ = Persistence.getInstance();
			lockManager_ = new NamedLockManager();
			eventManager_ = EventManagerFactory.getEventManager();
			// Callbacks are registered before loading, so changes sent while loading are not
			// missed.
			eventManager_.registerEventCallback(this, ScheduleChangedEvent.EVENT_NAME);
			eventManager_.registerEventCallback(this, ScheduleRemovedEvent.EVENT_NAME);
			jobPool_ = Scheduler.getInstance().getPool();
			// A load failure throws from inside the synchronized block after INSTANCE is already
			// set, so a later start will throw as already started.
			loadSchedules();
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Stops AFs scheduling service
	 */
	public void stopService() {
		final String SIGNATURE = "stopService()";
		TRACE.entering(SIGNATURE);
		synchronized (getClass()) {
			if (INSTANCE == null) {
				throw new IllegalStateException("No SchedulingManagerImpl instance running");    //$NON-NLS-1$
			}
			// Termination uses false as second argument, unlike a single removal, and leaves
			// channel states as they are.
			destroy();
			INSTANCE = null;
		}
		TRACE.exiting(SIGNATURE);
	}

	public String getServiceName() {
		return "Channel Scheduling";
	}

	/**
	 * Accessor method to the singleton object instance.
	 *
	 * @return the singleton object instance
	 */
	public static SchedulingManagerImpl getInstance() {
		final String SIGNATURE = "getInstance()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, INSTANCE);
		return INSTANCE;
	}

	private void destroy() {
		// unregister from event manager
		eventManager_.unregisterEventCallback(this);

		// stop all jobs
		synchronized (jobs_) {
			Iterator ii = jobs_.values().iterator();
			while (ii.hasNext()) {
				Job job = (Job) ii.next();
				job.setTerminated(true, false);
			}
		}
	}

	/**
	 * Dispatches the schedule to all nodes in the cluster. The schedule is stored
	 * persistently and system-wide updated by sending an appropriate event.
	 *
	 * @param schedule the schedule to be dispatched
	 * @throws AdminException    thrown by the underlying persistence layer in case
	 *                           the schedule could not be stored persistently
	 */
	public void dispatchSchedule(Schedule schedule) throws AdminException {
		final String SIGNATURE = "dispatchSchedule(Schedule)";
		TRACE.entering(SIGNATURE, new Object[]{schedule});

		// remove dates from execution exemptions if the recurrence pattern no longer matches
		// after saving (for instance, if the schedule start date or recurrence pattern
		// has been changed).
		cleanSchedule(schedule);

		persistence_.persistSchedule(schedule, Principal.getCurrentPrincipal());
		// The change event updates every node, including this one, through eventReceivedAsync; the
		// local cache is not updated directly here.
		eventManager_.sendEvent(new ScheduleChangedEvent(schedule.getId()), true);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Deletes the schedule from the system. The schedule is removed persistently and
	 * system-wide updated by sending an appropriate event.
	 *
	 * @param schedule the schedule to be deleted
	 * @throws AdminException    thrown by the underlying persistence layer in case
	 *                           the schedule could not be deleted persistently
	 */
	public void deleteSchedule(Schedule schedule) throws AdminException {
		final String SIGNATURE = "deleteSchedule(Schedule)";
		TRACE.entering(SIGNATURE, new Object[]{schedule});

		persistence_.deleteSchedule(schedule);
		// The cache entry and the job are removed only when the event arrives.
		eventManager_.sendEvent(new ScheduleRemovedEvent(schedule.getId()), true);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Creates a schedule. The schedule is not stored persistently and dispatched if not
	 * done via <code>dispatchSchedule(Schedule)</code>.
	 *
	 * @param description       a description of this schedule
	 * @param enabled   <code>true</code> if this schedule shell be enabled
	 * @param channelSet        a <code>ChannelSet</code> object selecting the channels that
	 *                           should be associated with this schedule
	 * @param recurrence        the recurrence pattern of this schedule
	 * @return a newly created schedule object
	 */
	public Schedule createSchedule(String description, boolean enabled, ChannelSet channelSet,
								   RecurrencePattern recurrence) {
		String SIGNATURE = "createSchedule(String, boolean, ChannelSet, RecurrencePattern)";
		TRACE.entering(SIGNATURE, new Object[]{description, new Boolean(enabled), channelSet, recurrence});

		Schedule result = new ScheduleImpl(description, enabled, channelSet, recurrence);

		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Checks if the specified channel is currently within the scheduled interval of
	 * at least one schedule the channel is associated with.
	 *
	 * @param channel the channel to be checked
	 * @return <code>true</code> if at least one enabled schedule containing the channel is
	 * currently active for it, or if no enabled schedule contains the channel
	 */
	public boolean isChannelScheduled(Channel channel) {
		final String SIGNATURE = "isChannelScheduled(Channel)";
		TRACE.entering(SIGNATURE, new Object[]{channel});

		int result = 0;
		ScheduleImpl schedules[] = null;
		boolean found = false;
		synchronized (schedules_) {
			// The values are copied under the lock so the slower checks below run without holding
			// it.
			schedules = (ScheduleImpl[]) schedules_.values().toArray(new ScheduleImpl[]{});
		}
		for (int ii = 0; ii < schedules.length; ii++) {
			// Only enabled schedules count; one active schedule is enough, so the loop stops at
			// the first.
			if (scheduleContainsChannel(schedules[ii], channel) && schedules[ii].isEnabled()) {
				result++;
				if (schedules[ii].isActive(channel)) {
					found = true;
					break;
				}
			}
		}

		// if there exists no schedule to enforce the channel to be deactivated, then the 
		// channel has to be considered scheduled.
		if (result == 0) {
			found = true;
		}

		TRACE.exiting(SIGNATURE, new Boolean(found));
		return found;
	}

	/**
	 * Returns the schedule with the given id. The schedule is returned from the in-memory
	 * cache.
	 *
	 * @param id the id of the desired schedule
	 * @return the schedule with the given id or <code>null</code> if there exists no such schedule
	 */
	public Schedule getScheduleById(IGUID id) {
		final String SIGNATURE = "getScheduleById(IGUID)";
		TRACE.entering(SIGNATURE, new Object[]{id});

		Schedule result = null;
		synchronized (schedules_) {
			result = (Schedule) schedules_.get(id);
		}

		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Returns all configured schedules. The schedules are returned from the in-memory
	 * cache.
	 *
	 * @return a list containing all configured schedules
	 */
	public Schedule[] getAllSchedules() {
		final String SIGNATURE = "getAllSchedules()";
		TRACE.entering(SIGNATURE);

		Schedule result[] = null;
		synchronized (schedules_) {
			result = new Schedule[schedules_.size()];
			int jj = 0;
			Iterator ii = schedules_.values().iterator();
			while (ii.hasNext()) {
				// Clones are returned so callers cannot alter cached schedules.
				result[jj++] = (Schedule) ((ScheduleImpl) ii.next()).clone();
			}
		}

		TRACE.debugT(SIGNATURE, "Retrieved {0} schedules from memory", new Object[]{new Integer(result.length)});
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Returns a list of all schedules a channel is associated with. The schedules are returned from
	 * the in-memory cache.
	 *
	 * @param channel the channel to filter
	 * @return a list of all schedules the channel is associated with. The result list might be empty but not <code>null</code>
	 */
	public Schedule[] getSchedulesForChannel(Channel channel) {
		final String SIGNATURE = "getSchedulesForChannel(Channel)";
		TRACE.entering(SIGNATURE, new Object[]{channel});

		Set resultSet = new HashSet();
		ScheduleImpl schedules[] = null;
		synchronized (schedules_) {
			schedules = (ScheduleImpl[]) schedules_.values().toArray(new ScheduleImpl[]{});
		}
		for (int ii = 0; ii < schedules.length; ii++) {
			if (scheduleContainsChannel(schedules[ii], channel)) {
				// Clones are collected in a set; duplicates collapse only as far as the clone's
				// equals allows.
				resultSet.add(schedules[ii].clone());
			}
		}

		Schedule result[] = (Schedule[]) resultSet.toArray(new com.sap.aii.af.service.administration.monitoring.scheduling.Schedule[]{});
		TRACE.debugT(SIGNATURE, "Retrieved {0} schedules for channel {1}", new Object[]{new Integer(result.length), channel.getObjectId()});
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Retrieves the first <tt>maxResults</tt> execution dates for the specified channel for all schedules the channel
	 * is associated with.
	 *
	 * @param channel   the channel to return the next execution dates for
	 * @param startDate the first date to be considered for next execution date calculation
	 * @param endDate   the last date to be considered for next execution date calculation
	 * @param maxResults         the maximum number of results to be returned
	 * @return list containing the first <tt>maxResults</tt> execution dates for the channel
	 */
	public ExecutionDate[] getNextDatesForChannel(Channel channel, Date startDate, Date endDate, int maxResults) {
		final String SIGNATURE = "getNextDatesForChannel(Channel, Date, Date, int)";
		TRACE.entering(SIGNATURE, new Object[]{channel, startDate, endDate, new Integer(maxResults)});

		ExecutionDate result[] = getNextDatesForSchedules(getSchedulesForChannel(channel), channel, startDate, endDate, maxResults, true);

		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Retrieves the next <tt>maxResults</tt> execution dates for the specified schedule.
	 *
	 * @param schedule  the schedule to return the next execution dates for
	 * @param startDate the first date to be considered for next execution date calculation
	 * @param endDate   the last date to be considered for next execution date calculation
	 * @param maxResults         the maximum number of results to be returned
	 * @return list containing the first <tt>maxResults</tt> execution dates for the schedule
	 */
	public ExecutionDate[] getNextDatesForSchedule(Schedule schedule, Date startDate, Date endDate, int maxResults) {
		final String SIGNATURE = "getNextDatesForSchedule(Schedule, Date, Date, int)";
		TRACE.entering(SIGNATURE, new Object[]{schedule, startDate, endDate, new Integer(maxResults)});

		ExecutionDate result[] = getNextDatesForSchedules(new Schedule[]{schedule}, null, startDate, endDate, maxResults, false);

		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	private ExecutionDate[] getNextDatesForSchedules(Schedule schedules[],
													 Channel channel, Date startDate, Date endDate, int maxResults, boolean honorEnabled) {
		final String SIGNATURE = "getNextDatesForChannel(Schedule[], Date, Date, int)";
		TRACE.entering(SIGNATURE, new Object[]{schedules, startDate, endDate, new Integer(maxResults)});

		// With neither an end date nor a result limit, the loop would run until the pattern
		// expires, which may never happen.
		if (endDate == null && maxResults <= 0) {
			throw new IllegalArgumentException("Setting endDate to null and maxResults to ALL_RESULTS at the same time is not allowed");    //$NON-NLS-1$
		}

		SortedSet dates = new TreeSet();
		Calendar start = Calendar.getInstance();
		Calendar end = null;
		if (endDate != null) {
			end = Calendar.getInstance();
			end.setTime(endDate);
		}

		for (int ii = 0; ii < schedules.length; ii++) {
			// The start is reset per schedule because the inner loop advances it past each
			// occurrence.
			start.setTime(startDate);

			if (honorEnabled && !schedules[ii].isEnabled()) {
				if (channel != null) {
					TRACE.debugT(SIGNATURE, "Schedule {0} is disabled. Excluding from execution date list for channel {1}", new Object[]{schedules[ii].getId(), channel.getObjectId()});    //$NON-NLS-1$
				} else {
					TRACE.debugT(SIGNATURE, "Schedule {0} is disabled. Excluding from execution date list", new Object[]{schedules[ii].getId()});    //$NON-NLS-1$
				}
				continue;
			}

			if (channel != null) {
				TRACE.debugT(SIGNATURE, "Calculating next execution dates for schedule {0} and channel {1}", new Object[]{schedules[ii].getId(), channel.getObjectId()});    //$NON-NLS-1$
			} else {
				TRACE.debugT(SIGNATURE, "Calculating next execution dates for schedule {0}", new Object[]{schedules[ii].getId()});    //$NON-NLS-1$
			}

			try {
				int resultCount = 0;
				// The loop ends at the end date or after maxResults dates per schedule; maxResults
				// <= 0 means unlimited, which is why a null end date is rejected with it above.
				// The post-increment counts the pass before it runs, so each schedule yields at
				// most maxResults candidates.
				while ((end == null || start.before(end)) &&
						(maxResults <= 0 || resultCount++ < maxResults)) {
					// Throws RecurrencePatternExpiredException once no further occurrence exists.
					Date nextOccurrence = schedules[ii].getRecurrencePattern().getNextOccurrence(start.getTime());

					// check if the date is exempt from execution
					ExecutionExemption exemptions[] = schedules[ii].getExecutionExemptions();
					boolean exempt = false;
					ExecutionExemption exemptBy = null;
					for (int jj = 0; jj < exemptions.length; jj++) {
						// With no channel, the exemption is checked against a null channel id, so
						// only exemptions that apply regardless of channel can mark the date
						// exempt.
						if (((ExecutionExemptionImpl) exemptions[jj]).appliesTo(channel == null ? null : channel.getObjectId(), nextOccurrence)) {
							exempt = true;
							exemptBy = exemptions[jj];
							break;
						}
					}

					// add the next execution date to the result list, but only if it occurs
					// before the specified end date (if specified)
					if (endDate == null || nextOccurrence.before(endDate)) {
						dates.add(new ExecutionDateImpl((ScheduleImpl) schedules[ii], nextOccurrence, exempt, exemptBy));
					}

					// Moving past the whole occurrence plus one millisecond keeps
					// getNextOccurrence from returning the same date again. Example: an occurrence
					// at 10:00:00 with a duration of 3600 seconds restarts the search at
					// 11:00:00.001.
					start.setTime(nextOccurrence);
					start.add(Calendar.SECOND, schedules[ii].getRecurrencePattern().getDuration());
					start.add(Calendar.MILLISECOND, 1);
				}
			} catch (RecurrencePatternExpiredException e) {
				TRACE.catching(SIGNATURE, e);
			}
		}

		ExecutionDate result[];
		if (maxResults > 0) {
			// Dates from all schedules are merged in a sorted set, so trimming here keeps the
			// earliest maxResults across every schedule, not per schedule.
			result = new ExecutionDate[Math.min(maxResults, dates.size())];
			int jj = 0;
			Iterator ii = dates.iterator();
			while (ii.hasNext() && jj < result.length) {
				result[jj++] = (ExecutionDate) ii.next();
			}
		} else {
			result = (ExecutionDate[]) dates.toArray(new com.sap.aii.af.service.administration.monitoring.scheduling.ExecutionDate[]{});
		}

		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/*------------------------------------------------------------
	 * private methods 
	 *------------------------------------------------------------*/

	/**
	 * Reloads the modified schedule from the database and applies the change.
	 */
	private void scheduleChanged(IGUID id) {
		final String SIGNATURE = "scheduleChanged(IGUID)";
		TRACE.entering(SIGNATURE, new Object[]{id});

		// The per-schedule named lock serializes change and removal events for the same id, which
		// may arrive from this node and remote nodes at once.
		SharedLock lock = lockManager_.getNamedLock(id.toHexString());
		SharedLockTicket lockTicket = lock.acquireExclusive();
		try {
			ScheduleImpl schedule = persistence_.getSchedule(id);

			boolean scheduleAlreadyExists = false;
			synchronized (schedules_) {
				scheduleAlreadyExists = schedules_.containsKey(schedule.getId());
			}

			SchedulingExecutive oldExecutive = null;
			if (scheduleAlreadyExists) {
				// The old job is stopped without taking the lock again, since it is already held,
				// and without applying channel states, so channels are not switched before the new
				// schedule is in place.
				oldExecutive = scheduleRemoved(id, false, false);
			}
			scheduleAdded(schedule, true);
			if (oldExecutive != null) {
				// The old executive applies its states only after the new schedule is registered,
				// so the change is judged against the current schedule set.
				oldExecutive.applyChannelStates(true);
			}
		} catch (AdminPersistenceException e) {
			TRACE.catching(SIGNATURE, e);
			// On a read failure the in-memory schedule and job remain unchanged.
			TRACE.errorT(SIGNATURE, "Unable to retrieve schedule {0} from database after receiving scheduleAdded event. Reason: {1}", new Object[]{id, e});
		} finally {
			lockTicket.release();
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Adds the new/modified schedule to memory and starts the schedule's executive
	 * job.
	 */
	private void scheduleAdded(ScheduleImpl schedule, boolean notifyAffectedChannels) {
		final String SIGNATURE = "scheduleAdded(ScheduleImpl, boolean)";
		TRACE.entering(SIGNATURE, new Object[]{schedule, new Boolean(notifyAffectedChannels)});

		// add schedule to in-memory cache
		synchronized (schedules_) {
			schedules_.put(schedule.getId(), schedule);
		}

		// Disabled schedules are cached but get no job and no status callback; scheduleRemoved
		// relies on this when it only unregisters callbacks of enabled schedules.
		if (schedule.isEnabled()) {
			// create and start executive
			SchedulingExecutive exec = new SchedulingExecutive(schedule);
			AdminManagerImpl.getInstance().registerAutomationStatusCallback(exec);
			Job job = new Job(exec, schedule, AFThreadDispatcher.getInstance(serviceContext_), getJobId(schedule));
			jobPool_.submit(job);

			synchronized (jobs_) {
				jobs_.put(schedule.getId(), job);
			}

			// Channel states are applied only after the job is recorded in jobs_, so a removal at
			// this point can find and stop it.
			exec.applyChannelStates(notifyAffectedChannels);
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Removes the schedule from the in-memory cache and stops the schedule's executive
	 * thread.
	 */
	private SchedulingExecutive scheduleRemoved(IGUID id, boolean acquireLock, boolean applyStates) {
		final String SIGNATURE = "scheduleRemoved(IGUID, boolean, boolean)";
		TRACE.entering(SIGNATURE, new Object[]{id, new Boolean(acquireLock), new Boolean(applyStates)});

		SharedLock lock = lockManager_.getNamedLock(id.toHexString());
		SharedLockTicket lockTicket = null;
		SchedulingExecutive result = null;

		if (acquireLock) {
			lockTicket = lock.acquireExclusive();
		}

		try {
			Job oldJob = null;
			Schedule oldSchedule = null;

			// stop executive and remove from in-memory cache
			synchronized (jobs_) {
				oldJob = (Job) jobs_.remove(id);
			}
			synchronized (schedules_) {
				oldSchedule = (Schedule) schedules_.remove(id);
			}

			if (oldJob != null) {
				// The executive is terminated before its final states are applied, so it cannot
				// switch channels again afterwards.
				oldJob.setTerminated(true, true);
				result = (SchedulingExecutive) oldJob.getTask();
				if (oldSchedule != null && oldSchedule.isEnabled()) {
					AdminManagerImpl.getInstance().unregisterAutomationStatusCallback(result);
				}
				// Removal events pass true here so channels affected by the deleted schedule are
				// re-evaluated; a change passes false and applies states later.
				if (applyStates) {
					result.applyChannelStates(true);
				}
			}
		} finally {
			if (lockTicket != null) {
				lockTicket.release();
			}
		}

		TRACE.exiting(SIGNATURE, result);
		return result;
	}

//------------ EventCallback interface --------------------------

	public void eventReceivedAsync(Event event, boolean remote) {
		final String SIGNATURE = "eventReceivedAsync(Event, boolean)";
		TRACE.entering(SIGNATURE, new Object[]{event, new Boolean(remote)});

		// This event is not only sent internally but also from remote nodes!!
		if (event instanceof AbstractScheduleEvent) {
			AbstractScheduleEvent scheduleEvent = (AbstractScheduleEvent) event;
			if (event instanceof ScheduleChangedEvent) {
				scheduleChanged(scheduleEvent.getSchedule());
			} else if (event instanceof ScheduleRemovedEvent) {
				scheduleRemoved(scheduleEvent.getSchedule(), true, true);
			}
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Nothing is done synchronously; all handling is asynchronous.
	 */
	public Event eventReceivedSync(Event event, boolean remote) {
		return null;
	}

//------------ End EventCallback interface --------------------------

	private void loadSchedules() throws AdminRuntimeException {
		final String SIGNATURE = "loadSchedules()";
		TRACE.entering(SIGNATURE);

		ScheduleImpl schedules[] = null;
		try {
			schedules = persistence_.getAllSchedules();
			for (int ii = 0; ii < schedules.length; ii++) {
				scheduleAdded(schedules[ii], false);
			}
		} catch (AdminPersistenceException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Unable to load schedules from database into memory. Reason: {0}", new Object[]{e});
			AdminRuntimeException ae = new AdminRuntimeException("Unable to load schedules from database into memory", e);
			TRACE.throwing(SIGNATURE, ae);
			throw ae;
		}

		TRACE.exiting(SIGNATURE);
	}

	private String getJobId(Schedule schedule) {
		// The id is prefixed with the schedule's GUID so each schedule has a distinct job id.
		return new StringBuffer().append("AAM_Schedule_").append(schedule.getId().toHexString()).toString();    //$NON-NLS-1$
	}

	private boolean scheduleContainsChannel(ScheduleImpl schedule, Channel channel) {
		final String SIGNATURE = "scheduleContainsChannel(ScheduleImpl, Channel)";
		TRACE.entering(SIGNATURE, new Object[]{schedule, channel});

		boolean result = schedule.getChannelSet().containsChannel(channel);
		if (result) {
			// check if there's a global exemption for the channel
			ExecutionExemption exemptions[] = schedule.getExecutionExemptions();
			for (int ii = 0; ii < exemptions.length; ii++) {
				ExecutionExemptionImpl exemption = (ExecutionExemptionImpl) exemptions[ii];
				// A null date asks whether the exemption covers the channel for every date; such a
				// channel counts as not in the schedule.
				if (exemption.appliesTo(channel.getObjectId(), null)) {
					result = false;
					break;
				}
			}
		}

		TRACE.exiting(SIGNATURE, new Boolean(result));
		return result;
	}

	/**
	 * Checks the execution exceptions of the schedule and removes all exceptions
	 * that do not match an execution date of the schedule. This might occur after
	 * the recurrence pattern of schedule has been changed, for instance.
	 * No validation is being done on execution times.
	 */
	private void cleanSchedule(Schedule schedule) {
		final String SIGNATURE = "cleanSchedule(Schedule)";
		TRACE.entering(SIGNATURE, new Object[]{schedule});

		ExecutionExemption exemptions[] = schedule.getExecutionExemptions();
		// Exemptions are read into an array first, so removing from the schedule does not disturb
		// this loop.
		for (int ii = 0; ii < exemptions.length; ii++) {
			Date exemptionDate = exemptions[ii].getExemptionDate();

			// all-day exemptions will always apply to the schedule
			if (exemptionDate != null) {
				try {
					Date nextExecutionAfterExemption = schedule.getRecurrencePattern().getNextOccurrence(exemptionDate);
					// Only the date part is compared: an exemption survives if the schedule still
					// runs on that day at or after its time.
					if (!DateUtil.isDatePartEqual(exemptions[ii].getExemptionDate(), nextExecutionAfterExemption)) {
						TRACE.infoT(SIGNATURE, "The exemption \"{0}\" of schedule {1} no longer matches an execution date. Removing exemption", new Object[]{exemptions[ii].getExemptionDate(), schedule.getId()});    //$NON-NLS-1$
						schedule.removeExecutionExemption(exemptions[ii]);
					}
				} catch (RecurrencePatternExpiredException e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.infoT(SIGNATURE, "The exemption \"{0}\" of schedule {1} is located before the schedule's start date. Removing exemption", new Object[]{exemptions[ii].getExemptionDate(), schedule.getId()});    //$NON-NLS-1$
					// A pattern that yields no occurrence after the exemption date makes the
					// exemption useless, so it is removed too.
					schedule.removeExecutionExemption(exemptions[ii]);
				}
			}
		}

		TRACE.exiting(SIGNATURE);
	}

	public String toString() {
		return StringUtil.getShortClassName(super.toString());
	}

}

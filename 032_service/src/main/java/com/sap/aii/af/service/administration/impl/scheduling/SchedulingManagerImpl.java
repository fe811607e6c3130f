package com.sap.aii.af.service.administration.impl.scheduling;

import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.DateUtil;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.lib.util.concurrent.NamedLockManager;
import com.sap.aii.af.lib.util.concurrent.SharedLock;
import com.sap.aii.af.lib.util.concurrent.SharedLockTicket;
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
import com.sap.aii.af.service.scheduler.Scheduler;
import com.sap.aii.af.service.util.AFThreadDispatcher;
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

public class SchedulingManagerImpl implements SchedulingManager, EventCallback, AdapterFrameworkService {
   /**
    * Version string
    */
   private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/scheduling/SchedulingManagerImpl.java#1 $";
   /**
    * The trace context
    */
   private static final Trace TRACE = new Trace(VERSION_ID);
   /**
    * The singleton instance
    */
   private static SchedulingManagerImpl INSTANCE = null;
   /**
    * All started jobs
    */
   private Map<IGUID, Job> jobs_;
   /**
    * All registered schedules
    */
   private Map<IGUID, ScheduleImpl> schedules_;
   /**
    * The event service classes to receive schedule changed and schedule removed events.
    */
   private EventManager eventManager_;
   /**
    * The persistence layer to persist / delete / retrieve schedules
    */
   private Persistence persistence_;
   /**
    * The lock manager for schedules, to guarantee thread-exclusion while modifying
    * or deleting schedules
    */
   private NamedLockManager lockManager_;
   /**
    * The job pool to submit scheduling executives to
    */
   private JobPool jobPool_;
   /**
    * The current service context
    */
   private ApplicationServiceContext serviceContext_;

   /**
    * Create and initialize singleton class
    */
   @Override
   public void startService(ApplicationServiceContext serviceContext) {
      final String SIGNATURE = "startService(ApplicationServiceContext)";
      TRACE.entering(SIGNATURE, new Object[] { serviceContext });
      // Locking on the class makes start and stop mutually exclusive and guards the singleton.
      // INSTANCE is set before the schedules are loaded, so getInstance already returns this
      // object while jobs start.
      synchronized (getClass()) {
         // A second start without a stop in between is rejected.
         if (INSTANCE != null) { throw new IllegalStateException("SchedulingManagerImpl already started"); }
         INSTANCE = this;
         jobs_ = new HashMap<IGUID, Job>();
         schedules_ = new HashMap<IGUID, ScheduleImpl>();
         serviceContext_ = serviceContext;
         persistence_ = Persistence.getInstance();
         lockManager_ = new NamedLockManager();
         // register a callback to be notified about new or changed / removed schedules
         eventManager_ = EventManagerFactory.getEventManager();
         // Callbacks are registered before the schedules are loaded, so a change sent during
         // startup is still received.
         eventManager_.registerEventCallback(this, ScheduleChangedEvent.EVENT_NAME);
         eventManager_.registerEventCallback(this, ScheduleRemovedEvent.EVENT_NAME);
         jobPool_ = Scheduler.getInstance().getPool();
         // read all schedules from the database and start them
         loadSchedules();
      }
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Clean up data
    */
   @Override
   public void stopService() {
      final String SIGNATURE = "stopService()";
      TRACE.entering(SIGNATURE);
      synchronized (getClass()) {
         if (INSTANCE == null) { throw new IllegalStateException("No SchedulingManagerImpl instance running"); }
         // stop all threads
         destroy();
         INSTANCE = null;
      }
      TRACE.exiting(SIGNATURE);
   }

   /**
    * @see com.sap.aii.af.service.impl.AdapterFrameworkService#getServiceName()
    */
   @Override
   public String getServiceName() {
      return ("Channel Scheduling");
   }

   /**
    * Retrieve the singleton instance
    * @return the SchedulingManagerImpl instance
    */
   public static SchedulingManagerImpl getInstance() {
      final String SIGNATURE = "getInstance()";
      TRACE.entering(SIGNATURE);
      TRACE.exiting(SIGNATURE, INSTANCE);
      return (INSTANCE);
   }

   /**
    * Stop all registered jobs and clean up settings
    */
   private void destroy() {
      // unregister the event handler
      eventManager_.unregisterEventCallback(this);
      // stop all jobs
      synchronized (jobs_) {
         // Jobs are only flagged as terminated here. The maps are not cleared, and INSTANCE is
         // reset by stopService afterwards.
         for (Iterator<Job> iterator = jobs_.values().iterator(); iterator.hasNext();) {
            Job job = iterator.next();
            job.setTerminated(true, false);
         }
      }
   }

   /**
    * @see com.sap.aii.af.service.administration.monitoring.scheduling.SchedulingManager#dispatchSchedule(Schedule)
    */
   @Override
   public void dispatchSchedule(Schedule schedule) throws AdminException {
      final String SIGNATURE = "dispatchSchedule(Schedule)";
      TRACE.entering(SIGNATURE, new Object[] { schedule });
      // remove exemptions which do not match an execution date anymore
      cleanSchedule(schedule);
      // persist changes
      persistence_.persistSchedule(schedule, Principal.getCurrentPrincipal());
      // send an event to notify about the new schedule
      eventManager_.sendEvent(new ScheduleChangedEvent(schedule.getId()), true);
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Delete a schedule from the database and notify about its removal
    * @param schedule the schedule to delete
    */
   public void deleteSchedule(Schedule schedule) throws AdminException {
      final String SIGNATURE = "deleteSchedule(Schedule)";
      TRACE.entering(SIGNATURE, new Object[] { schedule });
      // remove from database
      persistence_.deleteSchedule(schedule);
      // send an event to notify about the removed schedule
      eventManager_.sendEvent(new ScheduleRemovedEvent(schedule.getId()), true);
      TRACE.exiting(SIGNATURE);
   }

   /**
    * @see com.sap.aii.af.service.administration.monitoring.scheduling.SchedulingManager#createSchedule(String, boolean, ChannelSet, RecurrencePattern)
    */
   @Override
   public Schedule createSchedule(String description, boolean enabled, ChannelSet channelSet, RecurrencePattern recurrence) {
      final String SIGNATURE = "createSchedule(String, boolean, ChannelSet, RecurrencePattern)";
      TRACE.entering(SIGNATURE, new Object[] { description, new Boolean(enabled), channelSet, recurrence });
      Schedule result = new ScheduleImpl(description, enabled, channelSet, recurrence);
      TRACE.exiting(SIGNATURE, result);
      return (result);
   }

   /**
    * Check whether there's an active schedule applying to the passed channel
    * and allowing execution
    * @return true, if the channel is scheduled or no enabled schedule applies to it, false otherwise
    */
   public boolean isChannelScheduled(Channel channel) {
      final String SIGNATURE = "isChannelScheduled(Channel)";
      TRACE.entering(SIGNATURE, new Object[] { channel });
      ScheduleImpl[] tempSchedules;
      int activeScheduleCount = 0;
      boolean activeScheduleFound = false;
      synchronized (schedules_) {
         // Retrieve all schedules
         tempSchedules = schedules_.values().toArray(new ScheduleImpl[0]);
      }
      // Loop through all schedules
      for (int i = 0; i < tempSchedules.length; i++) {
         // only enabled schedules which apply to the channel are counted
         if (scheduleContainsChannel(tempSchedules[i], channel) && tempSchedules[i].isEnabled()) {
            activeScheduleCount++;
            // Check whether the schedule is currently active
            if (tempSchedules[i].isActive(channel)) {
               activeScheduleFound = true;
               break;
            }
         }
      }
      // If no enabled schedule applies to the channel, the channel is not restricted by scheduling
      if (activeScheduleCount == 0) {
         activeScheduleFound = true;
      }
      TRACE.exiting(SIGNATURE, new Boolean(activeScheduleFound));
      return (activeScheduleFound);
   }

   /**
    * Retrieve a registered schedule by its id
    * @param id the id of the schedule
    * @return the schedule, or null if none is registered with this id
    */
   public Schedule getScheduleById(IGUID id) {
      final String SIGNATURE = "getScheduleById(IGUID)";
      TRACE.entering(SIGNATURE, new Object[] { id });
      Schedule result = null;
      synchronized (schedules_) {
         result = (Schedule) schedules_.get(id);
      }
      TRACE.exiting(SIGNATURE, result);
      return (result);
   }

   /**
    * Retrieve copies of all registered schedules
    * @return the schedules
    */
   public Schedule[] getAllSchedules() {
      final String SIGNATURE = "getAllSchedules()";
      TRACE.entering(SIGNATURE);
      Schedule[] result = null;
      synchronized (schedules_) {
         result = new Schedule[schedules_.size()];
         int count = 0;
         for (Iterator<ScheduleImpl> iterator = schedules_.values().iterator(); iterator.hasNext(); count++) {
            // Clones are returned, so callers cannot alter the cached schedules.
            result[count] = (Schedule) iterator.next().clone();
         }
      }
      TRACE.debugT(SIGNATURE, "Retrieved {0} schedules from memory", new Object[] { new Integer(result.length) });
      TRACE.exiting(SIGNATURE, result);
      return (result);
   }

   /**
    * Retrieve copies of all schedules which contain the passed channel
    * @param channel the channel to get the schedules for
    * @return the schedules
    */
   public Schedule[] getSchedulesForChannel(Channel channel) {
      final String SIGNATURE = "getSchedulesForChannel(Channel)";
      TRACE.entering(SIGNATURE, new Object[] { channel });
      Set<Schedule> resultSet = new HashSet<Schedule>();
      ScheduleImpl[] tempSchedules = null;
      synchronized (schedules_) {
         tempSchedules = schedules_.values().toArray(new ScheduleImpl[0]);
      }
      for (int i = 0; i < tempSchedules.length; i++) {
         if (scheduleContainsChannel(tempSchedules[i], channel)) {
            resultSet.add((Schedule) tempSchedules[i].clone());
         }
      }
      Schedule[] result = resultSet.toArray(new Schedule[0]);
      TRACE.debugT(SIGNATURE, "Retrieved {0} schedules for channel {1}", new Object[] { new Integer(result.length), channel.getObjectId() });
      TRACE.exiting(SIGNATURE, result);
      return (result);
   }

   /**
    * Determine the next execution dates of all schedules containing the passed channel
    * @param channel the channel to get the execution dates for
    * @param startDate the start date to retrieve the execution dates from
    * @param endDate the end date to retrieve the execution dates to
    * @param maxResults the maximum number of results
    * @return the execution dates
    */
   public ExecutionDate[] getNextDatesForChannel(Channel channel, Date startDate, Date endDate, int maxResults) {
      final String SIGNATURE = "getNextDatesForChannel(Channel, Date, Date, int)";
      TRACE.entering(SIGNATURE, new Object[] { channel, startDate, endDate, new Integer(maxResults) });
      ExecutionDate[] result = getNextDatesForSchedules(getSchedulesForChannel(channel), channel, startDate, endDate, maxResults, true);
      TRACE.exiting(SIGNATURE, result);
      return (result);
   }

   /**
    * Determine the next execution dates of the passed schedule
    * @param schedule the schedule to get the execution dates for
    * @param startDate the start date to retrieve the execution dates from
    * @param endDate the end date to retrieve the execution dates to
    * @param maxResults the maximum number of results
    * @return the execution dates
    */
   public ExecutionDate[] getNextDatesForSchedule(Schedule schedule, Date startDate, Date endDate, int maxResults) {
      final String SIGNATURE = "getNextDatesForSchedule(Schedule, Date, Date, int)";
      TRACE.entering(SIGNATURE, new Object[] { schedule, startDate, endDate, new Integer(maxResults) });
      ExecutionDate[] result = getNextDatesForSchedules(new Schedule[] { schedule }, null, startDate, endDate, maxResults, false);
      TRACE.exiting(SIGNATURE, result);
      return (result);
   }

   /**
    * Determine the next execution dates for a given array of schedules and a specified channel. The additional parameter
    * is used to determine whether the enabled state of the schedules has to be considered. If a list of dates for a specific
    * schedule is to be retrieved (calc. preview in GUI), the date list should not end up empty because the schedule is disabled.
    * @param schedules the schedules to get the execution dates for
    * @param channel the channel to get the execution dates for, may be <nulL>!
    * @param startDate the start date to retrieve the execution dates from
    * @param endDate the end date to retrieve the execution dates to
    * @param maxResults the maximum number of results (execution dates) to return. May not be <= 0 in combination with endDate == null!
    * @param honorEnabled whether to honor the enabled state of the passed schedules or not
    * @return the execution dates
    */
   private ExecutionDate[] getNextDatesForSchedules(Schedule[] schedules, Channel channel, Date startDate, Date endDate, int maxResults, boolean honorEnabled) {
      final String SIGNATURE = "getNextDatesForChannel(Schedule[], Date, Date, int)";
      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
         TRACE.entering(SIGNATURE, new Object[] { schedules, startDate, endDate, new Integer(maxResults) });
      }
      // this combination is not allowed at all
      if (endDate == null && maxResults <= 0) { throw new IllegalArgumentException("Setting endDate to null and maxResults to ALL_RESULTS at the same time is not allowed"); }
      ExecutionDate[] result = null;
      // use a sorted set to hold the dates
      SortedSet<ExecutionDate> dates = new TreeSet<ExecutionDate>();
      Calendar currentDate = Calendar.getInstance();
      Calendar endDateCal = null;
      if (endDate != null) {
         endDateCal = Calendar.getInstance();
         endDateCal.setTime(endDate);
      }
      // iterate through all schedules
      for (int i = 0; i < schedules.length; i++) {
         // remember the start date
         currentDate.setTime(startDate);
         // If the schedule is not enabled, do not use it for the calculation
         if (honorEnabled && !schedules[i].isEnabled()) {
            if (channel != null) {
               TRACE.debugT(SIGNATURE, "Schedule {0} is disabled. Excluding from execution date list for channel {1}", new Object[] { schedules[i].getId(), channel.getObjectId() });
            } else {
               TRACE.debugT(SIGNATURE, "Schedule {0} is disabled. Excluding from execution date list", new Object[] { schedules[i].getId() });
            }
            continue;
         }
         // either try to find out what dates are configured for a given channel
         // or get all dates for the required schedule
         if (channel != null) {
            TRACE.debugT(SIGNATURE, "Calculating next execution dates for schedule {0} and channel {1}", new Object[] { schedules[i].getId(), channel.getObjectId() });
         } else {
            TRACE.debugT(SIGNATURE, "Calculating next execution dates for schedule {0}", new Object[] { schedules[i].getId() });
         }
         try {
            int count = 0;
            // The bound applies to each schedule separately: count is incremented once per loop
            // pass, so every schedule contributes at most maxResults dates before all of them are
            // merged and cut back to maxResults below. A pass whose date falls on or after endDate
            // still counts, because the date is simply not added.
            while ((endDateCal == null || currentDate.before(endDateCal)) && (maxResults <= 0 || count++ < maxResults)) {
               Date date = schedules[i].getRecurrencePattern().getNextOccurrence(currentDate.getTime());
               ExecutionExemption[] exemptions = schedules[i].getExecutionExemptions();
               boolean processed = false;
               ExecutionExemption appliedTo = null;
               for (int e = 0; e < exemptions.length; e++) {
                  // Check whether this date is exempted
                  if (((ExecutionExemptionImpl) exemptions[e]).appliesTo(channel == null ? null : channel.getObjectId(), date)) {
                     processed = true;
                     appliedTo = exemptions[e];
                     break;
                  }
               }
               // do not exceed the endDate parameter
               if (endDate == null || date.before(endDate)) {
                  dates.add(new ExecutionDateImpl((ScheduleImpl) schedules[i], date, processed, appliedTo));
               }
               // remember date, so we can continue with the next occurrence
               currentDate.setTime(date);
               // The next search starts after the current occurrence has ended. For an occurrence
               // at 10:00:00 with a duration of 3600 seconds, the search continues from
               // 11:00:00.001, so the same occurrence is never returned twice.
               currentDate.add(Calendar.SECOND, schedules[i].getRecurrencePattern().getDuration());
               // Add one millisecond so the end time of the previous occurrence is not
               // the start time of the current occurrence
               currentDate.add(Calendar.MILLISECOND, 1);
            }
         } catch (RecurrencePatternExpiredException e) {
            // An expired pattern ends the date list of this schedule only. The dates collected so
            // far are kept and the loop goes on with the next schedule.
            TRACE.catching(SIGNATURE, e);
         }
      }
      // convert list into array and return
      if (maxResults > 0) {
         result = new ExecutionDate[Math.min(maxResults, dates.size())];
         int index = 0;
         for (Iterator<ExecutionDate> iterator = dates.iterator(); iterator.hasNext() && index < result.length;) {
            ExecutionDate date = iterator.next();
            result[index++] = date;
         }
      } else {
         result = dates.toArray(new ExecutionDate[0]);
      }
      if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
         TRACE.exiting(SIGNATURE, result);
      }
      return (result);
   }

   /**
    * Retrieve a schedule from the database and start a thread for it
    * @param id the id of the schedule to start
    */
   private void scheduleChanged(IGUID id) {
      final String SIGNATURE = "scheduleChanged(IGUID)";
      TRACE.entering(SIGNATURE, new Object[] { id });
      // The lock is per schedule id, so a change and a removal of the same schedule never
      // interleave, while different schedules proceed in parallel.
      SharedLock lock = lockManager_.getNamedLock(id.toHexString());
      SharedLockTicket lockTicket = lock.acquireExclusive();
      try {
         // retrieve the schedule from the database
         ScheduleImpl schedule = persistence_.getSchedule(id);
         boolean scheduleAlreadyExists = false;
         synchronized (schedules_) {
            scheduleAlreadyExists = schedules_.containsKey(schedule.getId());
         }
         SchedulingExecutive oldExecutive = null;
         // If the schedule already exists, first remove it without applying the channel states
         if (scheduleAlreadyExists) {
            oldExecutive = scheduleRemoved(id, false, false);
         }
         // Restart / Add the new schedule
         scheduleAdded(schedule, true);
         // Now apply the channel states through the old executive
         if (oldExecutive != null) {
            // Channel states are applied through the old executive only after the new schedule is
            // registered and running. This way the states reflect the new configuration rather
            // than a moment with no schedule at all.
            oldExecutive.applyChannelStates(true);
         }
      } catch (AdminPersistenceException e) {
         TRACE.catching(SIGNATURE, e);
         TRACE.errorT(SIGNATURE, "Unable to retrieve schedule {0} from database after receiving scheduleAdded event. Reason: {1}", new Object[] { id, e });
      } finally {
         lockTicket.release();
      }
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Create a new SchedulingExecutive and register it with the job pool
    * @param schedule the schedule to execute
    * @param notifyAffectedChannels whether to notify the adapter for a new channel state after the schedule has been started
    */
   private void scheduleAdded(ScheduleImpl schedule, boolean notifyAffectedChannels) {
      final String SIGNATURE = "scheduleAdded(ScheduleImpl, boolean)";
      TRACE.entering(SIGNATURE, new Object[] { schedule, new Boolean(notifyAffectedChannels) });
      // Add to cache
      synchronized (schedules_) {
         // Disabled schedules are cached as well, so they can still be looked up and listed, but
         // only enabled ones get an executive job.
         schedules_.put(schedule.getId(), schedule);
      }
      // Only add the executive thread if the schedule is active
      if (schedule.isEnabled()) {
         // The schedule is enabled, start it
         SchedulingExecutive exec = new SchedulingExecutive(schedule);
         AdminManagerImpl.getInstance().registerAutomationStatusCallback(exec);
         Job job = new Job(exec, schedule, AFThreadDispatcher.getInstance(serviceContext_), getJobId(schedule));
         // The job is stored under the schedule id so that scheduleRemoved and destroy can find
         // and terminate it later.
         jobPool_.submit(job);
         synchronized (jobs_) {
            jobs_.put(schedule.getId(), job);
         }
         // During startup loadSchedules passes false here, so adapters are not notified for each
         // schedule as it is loaded.
         exec.applyChannelStates(notifyAffectedChannels);
      }
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Remove a registered schedule from cache
    * @param id the id of the schedule to remove
    * @param acquireLock should the event handling code acquire a lock?
    * @param applyStates should we apply the newly evaluated channel states to the receiver
    * adapter states?
    * @return the executive of the removed job, or null if no job was registered
    */
   private SchedulingExecutive scheduleRemoved(IGUID id, boolean acquireLock, boolean applyStates) {
      final String SIGNATURE = "scheduleRemoved(IGUID, boolean, boolean)";
      TRACE.entering(SIGNATURE, new Object[] { id, new Boolean(acquireLock), new Boolean(applyStates) });
      SharedLock lock = lockManager_.getNamedLock(id.toHexString());
      SharedLockTicket lockTicket = null;
      SchedulingExecutive result = null;
      // If the caller came through eventReceivedAsync, we have to wait until scheduleChanged has finished
      if (acquireLock) {
         lockTicket = lock.acquireExclusive();
      }
      try {
         Job oldJob = null;
         Schedule oldSchedule = null;
         synchronized (jobs_) {
            oldJob = jobs_.remove(id);
         }
         synchronized (schedules_) {
            oldSchedule = (Schedule) schedules_.remove(id);
         }
         if (oldJob != null) {
            // gracefully shutdown the thread
            oldJob.setTerminated(true, true);
            // now try to apply the new states
            result = (SchedulingExecutive) oldJob.getTask();
            // The automation status callback is registered only for enabled schedules in
            // scheduleAdded, so it is unregistered only under the same condition.
            if (oldSchedule != null && oldSchedule.isEnabled()) {
               AdminManagerImpl.getInstance().unregisterAutomationStatusCallback(result);
            }
            if (applyStates) {
               // When called for a removal event, the terminated executive re-evaluates and
               // applies the channel states, so channels no longer governed by this schedule are
               // updated.
               result.applyChannelStates(true);
            }
         }
      } finally {
         if (lockTicket != null) {
            lockTicket.release();
         }
      }
      TRACE.exiting(SIGNATURE, result);
      return (result);
   }

   /**
    * Notify about a schedule being changed or removed!
    * @see com.sap.aii.af.service.event.api.EventCallback#eventReceivedAsync(Event, boolean)
    */
   public void eventReceivedAsync(Event event, boolean remote) {
      final String SIGNATURE = "eventReceivedAsync(Event, boolean)";
      TRACE.entering(SIGNATURE, new Object[] { event, new Boolean(remote) });
      if (event instanceof AbstractScheduleEvent) {
         AbstractScheduleEvent scheduleEvent = (AbstractScheduleEvent) event;
         if (event instanceof ScheduleChangedEvent) {
            // Local and remote events are handled alike, so every node rebuilds its cached
            // schedule from the database.
            scheduleChanged(scheduleEvent.getSchedule());
         } else if (event instanceof ScheduleRemovedEvent) {
            scheduleRemoved(scheduleEvent.getSchedule(), true, true);
         }
      }
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Synchronous events are not handled; always returns null.
    * @see com.sap.aii.af.service.event.api.EventCallback#eventReceivedSync(Event, boolean)
    */
   public Event eventReceivedSync(Event event, boolean remote) {
      return (null);
   }

   /**
    * Load all registered schedules from the database and start the loaded schedules
    */
   private void loadSchedules() throws AdminRuntimeException {
      final String SIGNATURE = "loadSchedules()";
      TRACE.entering(SIGNATURE);
      // read all schedules from database into memory
      try {
         ScheduleImpl[] schedules = persistence_.getAllSchedules();
         for (int i = 0; i < schedules.length; i++) {
            // Any inconsistent schedule aborts loading with an AdminRuntimeException. Schedules
            // added before it in this loop stay registered and running.
            if (schedules[i].getChannelSet() == null) { throw new AdminPersistenceException("ChannelSet is <null> for schedule " + schedules[i].getId()); }
            if (schedules[i].getRecurrencePattern() == null) { throw new AdminPersistenceException("RecurrencePattern is <null> for schedule " + schedules[i].getId()); }
            scheduleAdded(schedules[i], false);
         }
      } catch (AdminPersistenceException e) {
         TRACE.catching(SIGNATURE, e);
         TRACE.errorT(SIGNATURE, "Unable to load schedules from database into memory. Reason: {0}", new Object[] { e });
         AdminRuntimeException ae = new AdminRuntimeException("Unable to load schedules from database into memory", e);
         TRACE.throwing(SIGNATURE, ae);
         throw (ae);
      }
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Retrieve the name for the executive job for a given schedule
    * @param schedule the schedule to get the job name for
    * @return the job ID
    */
   private String getJobId(Schedule schedule) {
      // For example, an id with hex form 0A1B yields the job name AAM_Schedule_0A1B.
      return ("AAM_Schedule_" + schedule.getId().toHexString());
   }

   /**
    * Check whether the schedule contains the channel and no exemption excludes the channel
    * @param schedule the schedule to check for containing the channel
    * @param channel the channel the get the schedule for
    * @return true if the schedule contains the channel and does not exclude it from running
    */
   private boolean scheduleContainsChannel(ScheduleImpl schedule, Channel channel) {
      final String SIGNATURE = "scheduleContainsChannel(ScheduleImpl, Channel)";
      TRACE.entering(SIGNATURE, new Object[] { schedule, channel });
      boolean result = schedule.getChannelSet().containsChannel(channel);
      if (result) {
         ExecutionExemption[] exemptions = schedule.getExecutionExemptions();
         for (int e = 0; e < exemptions.length; e++) {
            // the channel is excluded if an exemption applies to it regardless of date
            ExecutionExemptionImpl exemption = (ExecutionExemptionImpl) exemptions[e];
            // A null date checks only whether the exemption excludes the channel as a whole,
            // independent of any date.
            if (exemption.appliesTo(channel.getObjectId(), null)) {
               result = false;
               break;
            }
         }
      }
      TRACE.exiting(SIGNATURE, new Boolean(result));
      return (result);
   }

   /**
    * Verifies the passed schedule and removes each exemption whose date no longer
    * matches a valid execution date or lies before the schedule's start date.
    * @param schedule the schedule to clean
    */
   private void cleanSchedule(Schedule schedule) {
      final String SIGNATURE = "cleanSchedule(Schedule)";
      TRACE.entering(SIGNATURE, new Object[] { schedule });
      ExecutionExemption[] exemptions = schedule.getExecutionExemptions();
      // The loop runs over the array fetched once at the start, so removing exemptions from the
      // schedule during the loop does not change which entries are visited.
      for (int i = 0; i < exemptions.length; i++) {
         // only exemptions with a date set have to be checked
         Date exemptionDate = exemptions[i].getExemptionDate();
         if (exemptionDate != null) {
            try {
               // Searching from the exemption date itself yields that date's occurrence if the
               // pattern still produces one that day. Any other day means the exemption no longer
               // matches an execution.
               Date nextExecutionAfterExemption = schedule.getRecurrencePattern().getNextOccurrence(exemptionDate);
               // The exemption is invalid if the date part of the exemption date does not match the date part of the date for which
               // the exemption was created
               if (!DateUtil.isDatePartEqual(exemptions[i].getExemptionDate(), nextExecutionAfterExemption)) {
                  TRACE.infoT(SIGNATURE, "The exemption \"{0}\" of schedule {1} no longer matches an execution date. Removing exemption", new Object[] { exemptions[i].getExemptionDate(),
                        schedule.getId() });
                  schedule.removeExecutionExemption(exemptions[i]);
               }
            } catch (RecurrencePatternExpiredException e) {
               TRACE.catching(SIGNATURE, e);
               TRACE.infoT(SIGNATURE, "The exemption \"{0}\" of schedule {1} is located before the schedule's start date. Removing exemption",
                     new Object[] { exemptions[i].getExemptionDate(), schedule.getId() });
               // The pattern has no occurrence for this date, so the exemption can never apply and
               // is removed.
               schedule.removeExecutionExemption(exemptions[i]);
            }
         }
      }
      TRACE.exiting(SIGNATURE);
   }

   /**
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      return (StringUtil.getShortClassName(super.toString()));
   }
}

/*
 * Keeps one time-ordered, in-memory schedule of messages waiting for a later delivery attempt, and
 * moves each message into its queue when its time arrives. scheduleMessage gives callers a
 * transactional operation: a message whose time has passed goes into its queue at once, and any
 * other message is added to the schedule only when the operation commits. reinitialize and
 * scheduleEntriesForQueue reload waiting entries from the message store or from the startup cache.
 * A background ScheduleAgent, started by startScheduler, waits on the shared schedule map until
 * the earliest slot is due, then removes that slot and sets each message to TO_BE_DELIVERED before
 * queuing it. All reads and changes of the map happen while holding the map itself as the lock,
 * and every addition notifies the agent so it can shorten its wait.
 */
package com.sap.engine.messaging.impl.core.scheduler;

import com.sap.engine.interfaces.messaging.api.exception.DuplicateMessageException;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.systemstatus.ScheduleEntry;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.queue.Queue;
import com.sap.engine.messaging.impl.core.queue.QueueManager;
import com.sap.engine.messaging.impl.core.queue.ReceiverData;
import com.sap.engine.messaging.impl.core.status.MessageStatusTuple;
import com.sap.engine.messaging.impl.core.status.StatusCollector;
import com.sap.engine.messaging.impl.core.status.StatusCollectorDataImpl;
import com.sap.engine.messaging.impl.core.status.StatusCollectorSchedulerData;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.util.Categories;
import com.sap.engine.messaging.impl.util.performance.PerformanceAPI;
import com.sap.engine.messaging.impl.util.tx.TxOperation;
import com.sap.engine.messaging.runtime.AbstractMSWork;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.runtime.StartupCache;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class MessageScheduler {
	
	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/scheduler/MessageScheduler.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	/**
	 * Created lazily by getInstance and cleared by destroy; the next getInstance after destroy
	 * builds a new instance with a new, empty schedule.
	 */
	private static MessageScheduler singleton = null;
	/**
	 * Holds the running agent from startScheduler until the agent's run loop ends and clears it,
	 * which is how startScheduler detects a second start.
	 */
	private ScheduleAgent scheduleAgent;
	/**
	 * Maps a schedule time in milliseconds (Long) to the Set of ScheduleEntry objects due at that
	 * time; the TreeMap keeps keys ascending so firstKey is always the earliest slot. The same
	 * object is the monitor for all locking and for wait/notify between callers and the agent.
	 */
	private static TreeMap scheduleEntries;
	private QueueManager queueManager;
	private MessageStore store;
	
	/**
	 * Whether to use the status log or not.
	 */
	private boolean statusLog;
	
	/**
	 * Private constructor
	 */
	private MessageScheduler() {
		final String SIGNATURE = "MessageScheduler()";
		TRACE.entering(SIGNATURE);
		// Each construction replaces the shared static map, so entries held by an earlier instance
		// are not carried over.
		scheduleEntries = new TreeMap();
		queueManager = QueueManager.getInstance();
		store = MessageStore.getInstance();
		// check if status log is enabled
		if (!MessagingSystem.getProperty("system.statusLog", "disabled").equals(
				"disabled")) {
			statusLog = true;
		}
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Returns singleton instance of scheduler
	 */
	public static synchronized MessageScheduler getInstance() {
		final String SIGNATURE = "getInstance()";
		TRACE.entering(SIGNATURE);
		// Runs under the class lock, so concurrent first calls still create exactly one instance.
		if (singleton == null) {
			singleton = new MessageScheduler();
		}
		TRACE.exiting(SIGNATURE, singleton);
		return singleton;
	}
	
	/** Destroys singleton instance */
	public static synchronized void destroy() {
		final String SIGNATURE = "destroy()";
		TRACE.entering(SIGNATURE);
		// Clearing the map matters to a running agent: its release() checks the map for null
		// before notifying.
		scheduleEntries = null;
		singleton = null;
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Starts scheduler thread
	 */
	public synchronized void startScheduler(long timeStamp) {
		final String SIGNATURE = "startScheduler(long)";
		TRACE.entering(SIGNATURE, new Object[] { new Long(timeStamp) });
		// A second call only logs an error; the agent already running keeps running and no new one
		// is created.
		if (scheduleAgent != null) {
			TRACE.errorT(SIGNATURE, "Trying to start scheduler again although it is already started.");
		}
		else {
			scheduleAgent = new ScheduleAgent();
			try {
				// Hands the agent to the messaging resources to run; a MessagingException here is
				// only traced and logged.
				MessagingSystem.getResources().startWork(scheduleAgent);

			}
			catch (MessagingException me) {
				TRACE.catching(SIGNATURE, me);
				TRACE.errorT(SIGNATURE, Categories.SYSTEM_SCHEDULER,"Could not start scheduler due to {0}",new Object[]{me
					.getMessage()});
			}
		}
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Removes entry from schedule
	 * @param messageKey MessageKey of message to remove from scheduler
	 * @return ScheduleEntry
	 */
	public ScheduleEntry unschedule(MessageKey messageKey) {
		final String SIGNATURE = "unschedule(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[] { messageKey });
        com.sap.aii.af.service.trace.Trace cTrace = (com.sap.aii.af.service.trace.Trace) TRACE;
        cTrace.debugT(SIGNATURE, "Getting lock on schedule.");
		ScheduleEntry removed = null;
		// The lock keeps the agent from removing a slot mid-search; every slot is scanned because
		// the map is keyed by time, not by message key.
		synchronized (scheduleEntries) {
            cTrace.debugT(SIGNATURE, "Got lock on schedule.");
			try {
				boolean success = false;
				Set entryKeys = scheduleEntries.keySet();
				Iterator entryKeyIter = entryKeys.iterator();
				while (entryKeyIter.hasNext()) {
					Long timeKey = (Long) entryKeyIter.next();
					cTrace.debugT(SIGNATURE,"Checking entries for key {0}.",new Object[]{timeKey});
					Set entries = (Set) scheduleEntries.get(timeKey);
					Iterator entryIter = entries.iterator();
					while (entryIter.hasNext()) {
						ScheduleEntry entry = (ScheduleEntry) entryIter.next();
						MessageKey checkKey = entry.getMessageKey();
						cTrace.debugT(SIGNATURE,"Checking {0}.",new Object[]{checkKey});
						// Every matching entry in every slot is removed, and if several match, the
						// last one found is returned. A slot emptied this way stays in the map
						// until the agent reaches its time, removes it and finds nothing to
						// deliver.
						if (checkKey.equals(messageKey)) {
							cTrace.debugT(SIGNATURE, "Removing entry {0} from scheduler.", new Object[]{checkKey});
							removed = entry;
							// remove via the iterator so the iteration can go on
							entryIter.remove();
							success = true;
							cTrace.debugT(SIGNATURE, "Message {0} removed from scheduler.",
								new Object[] { checkKey });
						}
					}
					
				}
				// When nothing matched, removed stays null and the caller gets null.
				if (success) {
					cTrace.infoT(SIGNATURE, "Message {0} removed from scheduler.",
						new Object[] { messageKey });
				}
				else {
                    cTrace.infoT(SIGNATURE, "Message {0} could not be removed from scheduler:  Not found.",new Object[]{messageKey});
				}
			}
			catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
                cTrace.infoT(SIGNATURE, "Message {0} could not be removed from scheduler due to {1}.",new Object[]{messageKey,e.getMessage()});
			}
            cTrace.debugT(SIGNATURE, "Releasing lock on schedule.");
		}
        cTrace.debugT(SIGNATURE, "Released lock on schedule.");
		TRACE.exiting(SIGNATURE, removed);
		return removed;
	}
	
	/**
	 * Adds a message into the scheduler or puts the message directly into the matching queue
	 * if attempt date already passed.
	 * @param scheduleKey Scheduler key (attempt date)
	 * @param scheduleEntry Scheduler entry
     * @param oldStatus previous status of the message, used when it is put into the queue directly
     * @throws MessagingException Thrown if the message could not be put into its queue
	 */    
    private void schedule(Long scheduleKey, ScheduleEntry scheduleEntry, MessageStatus oldStatus) throws MessagingException {
		final String SIGNATURE = "schedule(Long, ScheduleEntry, MessageStatus)";
		TRACE.entering(SIGNATURE, new Object[] { new Date(scheduleKey.longValue()), scheduleEntry, 
                                                 oldStatus });
        // A time equal to now counts as due. Example: with the clock at 1200, key 1000 is queued
        // at once, while key 1500 is stored in the map. The Long is unboxed here, so a null key
        // throws.
        if (scheduleKey <= System.currentTimeMillis()) {
            // update status to TO_BE_DELIVERED
            MessageKey messageKey = scheduleEntry.getMessageKey();
            MessageController controller = new MessageController();
            // The status moves from oldStatus to TO_BE_DELIVERED before the insert, so the message
            // is already marked for delivery when it reaches its queue.
            MessageStatusTuple mst = new MessageStatusTuple(MessageStatus.TO_BE_DELIVERED, oldStatus);
            controller.updateMessageStatus(messageKey, mst);
            // insert message into queue
            String connectionName = scheduleEntry.getConnectionName();
            MessageType messageType = scheduleEntry.getMessageType();
            // The cast requires the entry to be a ScheduleEntryImpl, since only that type carries
            // the receiver data.
            controller.putMessageInQueue( messageKey, connectionName, messageType, null, ((ScheduleEntryImpl)scheduleEntry).getReceiverData());
        }
        else {
            // schedule message
            // Add entry to scheduler or create new schedule entry
            com.sap.aii.af.service.trace.Trace cTrace = (com.sap.aii.af.service.trace.Trace) TRACE;
            cTrace.debugT(SIGNATURE, "Getting lock on schedule.");
            synchronized (scheduleEntries) {
                cTrace.debugT(SIGNATURE, "Got lock on schedule.");
                // check if scheduler entry already exists
                Set scheduleEntrySet = (Set) scheduleEntries.get(scheduleKey);
                if (scheduleEntrySet != null) {
                    // schedule entry exists, so add this entry
                    cTrace.debugT(SIGNATURE, "Schedule set exists, adding entry.");
                    scheduleEntrySet.add(scheduleEntry);
                }
                else {
                    cTrace.debugT(SIGNATURE, "Schedule set does not exist, creating new set and adding entry.");
                    scheduleEntrySet = new HashSet();
                    scheduleEntrySet.add(scheduleEntry);
                    scheduleEntries.put(scheduleKey, scheduleEntrySet);
                }
                cTrace.infoT(SIGNATURE, "Scheduled message {0} for delivery at {1}.",
                    new Object[] { scheduleEntry.getMessageKey(),
                                   new Date(scheduleKey.longValue()) });
                cTrace.infoT(SIGNATURE, "Triggering scheduler.");
                // Wakes the agent if it is waiting, so it recomputes its wait from the new
                // earliest key. Example: waiting until 9000 when an entry for 4000 arrives, it
                // wakes and then waits only until 4000.
                scheduleEntries.notify();
            }
            cTrace.debugT(SIGNATURE, "Released lock on schedule.");
        }
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Returns an operation that schedules the message on commit, or a no-op if the
	 * message was put into its queue directly because the schedule time has passed.
	 * Returns <code>null</code> if the message was already in the queue.
	 * @throws MessagingException
	 */
	public TxOperation scheduleMessage(MessageKey messageKey, long scheduleTime, String connectionName,
                             MessageType messageType, MessageStatus oldStatus, ReceiverData receiverData) throws MessagingException
	{
		final String SIGNATURE = "scheduleMessage(MessageKey, long, String, MessageType, MessageStatus, ReceiverData)";
		TRACE.entering(SIGNATURE, new Object[] { messageKey, new Date(scheduleTime),
			connectionName, messageType, oldStatus, receiverData });
		
		//check if message should be scheduled for processing or put directly into queue (if
		//scheduled time is in the past)
		TxOperation op = null; 
		Long time = new Long(scheduleTime);
        // Past-due messages skip the schedule and the transaction step entirely. Unlike schedule,
        // this path does not change the message status.
        if (time <= System.currentTimeMillis()) {
            // Dont schedule message, just put it directly in a queue
            try {
                // message is inserted into queue
                {
                    MessageController controller = new MessageController();
                    controller.putMessageInQueue(messageKey, connectionName, messageType, null, receiverData);
                }
                // The message is already queued, so nothing remains to be done at commit.
                op = new MessageController().new NoOp();
            }
            catch (DuplicateMessageException de) {
                // A message already in its queue leaves op null, so the caller gets null rather
                // than an operation.
                TRACE.catching(SIGNATURE, de);
                ((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE, "Message {0} was already in queue, so not inserting again.", new Object[]{messageKey});
            }
        }
        else {
            // Schedule message
			ScheduleEntry entry = new ScheduleEntryImpl(messageKey, time, connectionName, 
                                                        messageType, receiverData);
            // Nothing enters the schedule until the returned operation is committed, and rollback
            // leaves the schedule unchanged. At commit, schedule checks the time again, so an
            // entry whose time has passed by then is queued directly, with a status change from
            // oldStatus.
            op = new ScheduleMessageOperation(time,entry,oldStatus);			
			((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "Scheduling message {0} for retry at {1}",
				new Object[] { messageKey, new Date(time.longValue()) });
        }
		TRACE.exiting(SIGNATURE, op);
		return op;
	}
	
	/**
	 * Loads all waiting messages from MessageStore into scheduler
	 * @param timeStamp Loads messages from MessageStore which have a scheduler time up to timeStamp
	 * @return number of entries which have been queued
	 */
	public int reinitialize(long timeStamp) {
		final String SIGNATURE = "reinitialize(long)";
		TRACE.entering(SIGNATURE, new Object[] { new Long(timeStamp) });
        com.sap.aii.af.service.trace.Trace cTrace = (com.sap.aii.af.service.trace.Trace) TRACE;
        cTrace.debugT(SIGNATURE, "Getting lock on schedule.");
		int count = 0;
			// load entries into scheduler as a recovery reload
			count = loadScheduleEntries(timeStamp, true);
            cTrace.debugT(SIGNATURE, "Messages reloaded into Scheduler: {0}", new Object[]{ new Integer(count)});
		TRACE.exiting(SIGNATURE, new Integer(count));
		return count;
	}
	
	/**
	 * Loads all waiting messages from MessageStore into scheduler
	 */
	public void reinitialize() {
		final String SIGNATURE = "reinitialize()";
		TRACE.entering(SIGNATURE);
		// Passes 0 as the timestamp bound for the store query.
		reinitialize(0);
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Loads MessageKeys and schedule times into scheduler
	 * @param timeStamp Loads messages from MessageStore which have a scheduler time up to timeStamp
	 * @param recovery <code>true</code> if the reload was issued by our recover job, <code>false</code> otherwise
	 * @return number of entries processed
	 */
	private int loadScheduleEntries(long timeStamp, boolean recovery) {
		final String SIGNATURE = "loadScheduleEntries(long, boolean)";
		TRACE.entering(SIGNATURE, new Object[] { new Long(timeStamp), new Boolean(recovery) });
		// Each element pairs a schedule entry with the status-log data that records its status
		// change.
		LinkedList entries = store.getSchedulerLoadableEntries(timeStamp);
		// The set of keys already in memory is taken once, before the loop, so messages present in
		// the schedule are not added a second time. Entries scheduled by other threads after this
		// point are not in the set.
		Set alreadyScheduled = getScheduledKeys();
		((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Loading scheduler with {0} messages to be processed "
			+ "in the future. {1} messages are already scheduled.", new Object[] {
			new Integer(entries.size()), new Integer(alreadyScheduled.size()) });
		int count = 0;
		StatusCollectorSchedulerData statusCollectorSchedulerData = null;
		Iterator entriesIterator = entries.iterator();
		while (entriesIterator.hasNext()) {
			statusCollectorSchedulerData = (StatusCollectorSchedulerData) entriesIterator.next();
			ScheduleEntry entry = statusCollectorSchedulerData.getScheduleEntry();
			MessageKey messageKey = entry.getMessageKey();
			StatusCollectorDataImpl data = statusCollectorSchedulerData.getStatusCollectorData();
			try {
				boolean wasScheduled = alreadyScheduled.contains(messageKey);
				if (!wasScheduled) {
					// The status log is updated before the entry is scheduled, so it records the
					// transition even if scheduling then queues the message at once.
					if (statusLog) {
						// update status log information
						StatusCollector.getInstance().update(messageKey, data);
						// trace the status change
						StatusCollector.getInstance().traceStatus(
							messageKey, 
							data.getNewStatus(), 
							data.getOldStatus(),
							"Load waiting messages via recover job or cluster failover handling.");						
					}
					// WAITING is given as the previous status, so a past-due entry moves from
					// WAITING to TO_BE_DELIVERED and is queued immediately.
					schedule(entry.getScheduleTime(), entry, MessageStatus.WAITING);
				}					
			}
			catch (Exception ex) {
				// this should not really happen, but if it does, go on
				TRACE.catching(SIGNATURE, ex);
				String error = new StringBuffer().append("Failed to load message ").append(entry.
					getMessageKey()).append(" into the scheduler. Reason: ").append(ex).toString();
				TRACE.errorT(SIGNATURE, error);
				// The audit key tells a recovery reload apart from a startup load.
				String rbKey = (recovery == true ? 
					"RECOVER_EO_SCHEDULER_ERROR" :
					"STARTUP_EO_SCHEDULER_ERROR");
				Audit.addAuditLogEntry(new AuditMessageKey(entry.getMessageKey()),
					AuditLogStatus.ERROR, rbKey, new Object[] { ex });
			}
			// Counts every entry returned by the store, including ones skipped as already
			// scheduled and ones that failed. Example: 5 loaded, 2 already scheduled and 1 failing
			// still returns 5.
			count++;
		}
		TRACE.exiting(SIGNATURE, new Integer(count));
		return count;
	}
	
	/**
	 * Loads all cached schedule entries for the given queue into the scheduler.
	 * @param queueName
     * @return Number of entries scheduled
	 */
	public int scheduleEntriesForQueue(String queueName) {
		final String SIGNATURE = "scheduleEntriesForQueue(String)";
		TRACE.entering(SIGNATURE, new Object[] { queueName });
		// Unlike loadScheduleEntries, there is no check against entries already scheduled, and no
		// status-log update.
		List entries = StartupCache.getScheduleEntries(queueName);
		((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Loading scheduler with {0} cached entries for Queue {1} to be processed "
                     + "in the future.", new Object[]{ new Integer(entries.size()), queueName});
		int count = 0;
        Iterator entriesIterator = entries.iterator();
		while (entriesIterator.hasNext()) { 
			ScheduleEntry entry = (ScheduleEntry)entriesIterator.next();
			try {
				// Each failure is traced and audited with the startup key, and the loop continues
				// with the next entry.
				schedule(entry.getScheduleTime(), entry, MessageStatus.WAITING);
			}
			catch (Exception ex) {
				// this should not really happen, but if it does, go on
				TRACE.catching(SIGNATURE, ex);
				String error = new StringBuffer().append("Failed to load message ").append(entry.
					getMessageKey()).append(" into the scheduler. Reason: ").append(ex).toString();
				TRACE.errorT(SIGNATURE, error);
				Audit.addAuditLogEntry(new AuditMessageKey(entry.getMessageKey()),
					AuditLogStatus.ERROR, 
                    "STARTUP_EO_SCHEDULER_ERROR",
                    new Object[] { ex });
			}
            // Counts every cached entry, whether or not scheduling it succeeded.
            count++;
		}
		TRACE.exiting(SIGNATURE, new Integer(count));
		return count;
	}
	
	/**
	 * Retrieve all ScheduleEntry instances.
	 * @return All scheduled entries.
	 */
	public static ScheduleEntry[] getScheduleEntries() {
		final String SIGNATURE = "getScheduleEntries()";
		TRACE.entering(SIGNATURE);
		List tempEntries = new ArrayList();
		// Before the messaging system has started, an empty array is returned and the map is not
		// touched.
		if (MessagingSystem.isStarted()) {
			// The copy is made under the map lock, so callers get a snapshot array. Entries come
			// out in ascending time order, and in no fixed order within one slot.
			synchronized (scheduleEntries) {
				Collection c = scheduleEntries.values();
				Iterator iter = c.iterator();
				while (iter.hasNext()) {
					Set thisScheduleTime = (Set) iter.next();
					Iterator entryIter = thisScheduleTime.iterator();
					while (entryIter.hasNext()) {
						ScheduleEntry entry = (ScheduleEntry) entryIter.next();
						tempEntries.add(entry);
					}
				}
			}
		}
		// With no entries, an array of length zero is returned rather than null.
		ScheduleEntry[] entries = new ScheduleEntry[tempEntries.size()];
		if(tempEntries.size() > 0){
			tempEntries.toArray(entries);
		}
		TRACE.exiting(SIGNATURE, entries);
		return entries;
	}
	
	/**
	 * Returns set of currently scheduled messages
	 * @return Set
	 */
	private Set getScheduledKeys() {
		final String SIGNATURE = "getScheduledKeys()";
		TRACE.entering(SIGNATURE);
		Set scheduledKeys = new HashSet();
		// The local array shadows the static map; the static method takes the map lock for the
		// copy.
		ScheduleEntry[] scheduleEntries = getScheduleEntries();
		for (int i = 0; i < scheduleEntries.length; i++) {
			scheduledKeys.add(scheduleEntries[i].getMessageKey());
		}
		TRACE.exiting(SIGNATURE, scheduledKeys);
		return scheduledKeys;
	}
	
	
	
	/**
	 * The scheduler running as a work item
	 *
	 */
	class ScheduleAgent extends AbstractMSWork {
		/**
		 * Set by release(); the run loop checks it on each pass and right after waking.
		 */
		private boolean release = false;
		
		protected ScheduleAgent() {
			super();
			workName = "Scheduler";
		}
		
		public void run() {
			final String SIGNATURE = "ScheduleAgent.run()";
			TRACE.entering(SIGNATURE);
			Thread currentThread = Thread.currentThread();
			
			// Each pass either waits, or removes one due slot and delivers it; the loop ends on
			// shutdown or release.
			while ((!MessagingSystem.isShuttingDown()) && (!release)) {
				try {
					Set scheduleEntrySet = null;
                    com.sap.aii.af.service.trace.Trace cTrace = (com.sap.aii.af.service.trace.Trace) TRACE;
                    cTrace.debugT(SIGNATURE, "Getting lock on schedule: {0}", new Object[]{scheduleEntries});
					synchronized (scheduleEntries) {
                        cTrace.debugT(SIGNATURE, "Got lock on schedule: {0}", new Object[]{scheduleEntries});
						// anything in the schedule?
						Long key =
							(!scheduleEntries.isEmpty() ? (Long) scheduleEntries
								.firstKey() : null);
						long snooze;
						if (key != null) {
							snooze = key.longValue() - System.currentTimeMillis();
						}
						else {
							// Long.MAX_VALUE makes the wait last until notify is called, in
							// effect.
							snooze = Long.MAX_VALUE;
						}
						
						// A due slot is removed as a whole. This branch also keeps wait below from
						// ever getting zero or a negative value, because wait(0) means wait with
						// no timeout and a negative value throws.
						if (snooze <= 0) {
                            cTrace.debugT(SIGNATURE, "Getting schedule entries for key {0}", new Object[]{key});
							scheduleEntrySet = (Set) scheduleEntries.remove(key);

                            cTrace.debugT(SIGNATURE, "Got {0} schedule entries for key {1}", new Object[]{new Integer(scheduleEntrySet.size()),key});
						}
						else {
							// wait for first entry in schedule
                            cTrace.debugT(SIGNATURE, 
                                "Going to sleep for {0}ms, releasing lock on schedule.",
                                new Object[] { new Long(snooze) });
							// wait gives up the map's monitor while sleeping, so schedule and
							// unschedule can change the map and notify to wake the agent early.
							// After waking, the loop recomputes from scratch.
							scheduleEntries.wait(snooze);
                            cTrace.debugT(SIGNATURE, "Woke up, got lock on schedule.");
						}
					}
                    cTrace.debugT(SIGNATURE, "Released lock on schedule.");
					// A release that arrives while waiting is seen here, and the loop condition
					// then ends the loop.
					if (release) {
                        cTrace.infoT(SIGNATURE, "The schedule agent has been released.");
					}
					else {
						// Delivery runs outside the lock, so queue inserts and status updates
						// don't block callers that schedule or unschedule.
						if (scheduleEntrySet != null) {
                            cTrace.debugT(SIGNATURE, "Processing schedule entries");
							Iterator iter = scheduleEntrySet.iterator();
							while (iter.hasNext()) {
								ScheduleEntry scheduleEntry =
									(ScheduleEntry) iter.next();
								try {
								MessageKey messageKey = scheduleEntry.getMessageKey();
								PerformanceAPI.addPerformanceMeasuringPoint(
									messageKey,
									"Message_Remove_From_Scheduler");
								// The queue is looked up only so its name can appear in the trace;
								// the insert itself goes through the controller below.
								Queue queue =
									queueManager.getQueue(
										scheduleEntry.getConnectionName(),
										scheduleEntry.getMessageType());
                                cTrace.infoT(SIGNATURE, 
                                    "Putting message {0} into queue {1}",
                                    new Object[] {
                                        scheduleEntry.getMessageKey(),
                                        queue.getQueueName() 
								});
								scheduleEntry.getMessageKey();
								// update message status to TO_BE_DELIVERED, then put the message into its queue
								MessageController controller = new MessageController();
				                // The status always moves from WAITING to TO_BE_DELIVERED here and
				                // is stamped with the current time, before the message is queued.
				                MessageStatusTuple mst = new MessageStatusTuple(MessageStatus.TO_BE_DELIVERED, MessageStatus.WAITING);
				                controller.updateMessageStatus(
								/* messagekey */	scheduleEntry.getMessageKey(), 
									/* mstuple */         mst,
									
												null,
												null,
									/* timestamp */   new Timestamp(System.currentTimeMillis()));
								
					            controller.putMessageInQueue(
									/* messageKey */		scheduleEntry.getMessageKey(),
					                /* connectionName */    scheduleEntry.getConnectionName(), 
									/* messageType */   	scheduleEntry.getMessageType(), 
													null, 
									/* receiverData */		((ScheduleEntryImpl)scheduleEntry).getReceiverData());                                    
								}
								catch (Exception ex) {
									// go on with the remaining entries of this slot
									TRACE.catching(SIGNATURE, ex);
									String error = new StringBuffer().append("Failed to put message ").append(scheduleEntry.
										getMessageKey()).append(" into its queue. Reason: ").append(ex).toString();
									TRACE.errorT(SIGNATURE, error);
									Audit.addAuditLogEntry(new AuditMessageKey(scheduleEntry.getMessageKey()),
										AuditLogStatus.ERROR, "SCHEDULE_ERROR",
										new Object[] { ex });
								}
							}
						}
					}
				}
				catch (InterruptedException e) {
					// An interrupt during shutdown is expected and not traced; in every case the
					// loop condition is checked again.
					if (!MessagingSystem.isShuttingDown()) {
						TRACE.catching(SIGNATURE, e);
                        com.sap.aii.af.service.trace.Trace cTrace = (com.sap.aii.af.service.trace.Trace) TRACE;
                        cTrace.warningT(SIGNATURE, "Thread {0} was interrupted.", new Object[]{currentThread});
					}
				}
				catch (Exception t) {
					// After any other exception the agent pauses for 1000 ms, so a failure that
					// keeps repeating does not spin the loop.
					TRACE.catching(SIGNATURE, t);
					try {
						// pause briefly before the next attempt
						Thread.sleep(1000);
					}
					catch (InterruptedException ex) {
						TRACE.catching(SIGNATURE, ex);
					}
				}
			}
			
            TRACE.infoT(SIGNATURE, Categories.SYSTEM_SCHEDULER,"Message Scheduler shutdown.");
			// Clearing the field lets a later startScheduler call create a new agent.
			scheduleAgent = null;
			TRACE.exiting(SIGNATURE);
		}
		
		/**
		 * Release this scheduler instance from running.
		 * 
		 */
		public void release() {
			final String SIGNATURE = "release()";
			TRACE.entering(SIGNATURE);
			// The flag is set before the notify, so a waiting agent sees it as soon as it wakes.
			release = true;
			// The null check covers the case where destroy has already cleared the map.
			if (scheduleEntries != null) {
				synchronized (scheduleEntries) {
					scheduleEntries.notify();
				}
			}
			TRACE.exiting(SIGNATURE);
		}
	}
    
    /**
     * Defers adding a future entry to the schedule until the surrounding transaction commits,
     * keeping the time, entry and previous status needed for that call.
     */
    public class ScheduleMessageOperation implements TxOperation
    {
        private final Long time;
        private final ScheduleEntry entry;
        private final MessageStatus oldStatus;
        
        public ScheduleMessageOperation( Long time, ScheduleEntry entry, MessageStatus oldStatus) {
            this.time = time;
            this.entry = entry;
            this.oldStatus = oldStatus;
        }
        
        /**
         * 
         * @see com.sap.engine.messaging.impl.util.tx.TxOperation#commit(boolean)
         */
        public void commit( boolean txSyncCallback)
        {
            final String SIGNATURE = "commit(boolean)";
            TRACE.entering(SIGNATURE, new Object[]{ new Boolean( txSyncCallback) } );
            try {
                // Commit calls schedule. If the time has passed by now, the message is queued at
                // once instead of being stored.
                schedule(time, entry, oldStatus);
                MessageKey messageKey = entry.getMessageKey();
                // Add performance measuring point
                PerformanceAPI.addPerformanceMeasuringPoint(messageKey, "Message_Put_In_Scheduler");
            }
            catch (Exception ex) {
                // this should not really happen, but if it does, go on
                TRACE.catching(SIGNATURE, ex);
                String error = new StringBuffer().append("Failed to load message ").append(entry.
                    getMessageKey()).append("into the scheduler. Reason: ").append(ex).toString();
                TRACE.errorT(SIGNATURE, error);
                Audit.addAuditLogEntry(new AuditMessageKey(entry.getMessageKey()),
                    AuditLogStatus.ERROR, "SCHEDULE_ERROR",
                    new Object[] { ex });
            }
            TRACE.exiting(SIGNATURE);
        }

        /**
         * 
         * @see com.sap.engine.messaging.impl.util.tx.TxOperation#rollback()
         */
        public void rollback()
        { /* no op */ }
        
    }    
}

/*
 * Holds message entries for one connection name and message type, hands them to a QueueConsumer on
 * pooled worker threads, and grows or shrinks that worker set with the backlog. Producers enqueue
 * through putMessageInQueue, whose returned transactional operation calls put or putInFront only
 * on commit; both then notify one waiting worker and call checkAndIncreaseWorkers, which starts a
 * QueueWorkerCreatorWork through the system Resources when no idle worker is left and the limit
 * allows. Each worker runs the run loop: it waits on the provider's monitor, takes the next entry
 * while recording its key in inProcessingKeys, loads the message from the MessageStore and calls
 * onMessage. The provider object itself is the lock and condition for every queue access, and
 * activeCount, workingCount and nameCount are changed only under threadCounterAccessLock. start
 * must be called once before entries are consumed, and the loop condition checks queue release and
 * system shutdown before each iteration.
 */
package com.sap.engine.messaging.impl.core.queue;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.exception.DuplicateMessageException;
import com.sap.engine.interfaces.messaging.api.exception.EventHandlerUnavailableException;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.systemstatus.QueueStatus;
import com.sap.engine.messaging.impl.app.QueueStatusBean;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.queue.consumer.QueueConsumer;
import com.sap.engine.messaging.impl.core.queue.provider.FifoQueueProvider;
import com.sap.engine.messaging.impl.core.queue.provider.LimitedReceiverQueueProvider;
import com.sap.engine.messaging.impl.core.queue.provider.QueueProvider;
import com.sap.engine.messaging.impl.core.status.MessageStatusTuple;
import com.sap.engine.messaging.impl.core.status.StatusCollector;
import com.sap.engine.messaging.impl.core.status.StatusCollectorDataImpl;
import com.sap.engine.messaging.impl.core.status.StatusCollectorKeyData;
import com.sap.engine.messaging.impl.core.store.EventHandlerUnavailableEntry;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.util.Categories;
import com.sap.engine.messaging.impl.util.performance.PerformanceAPI;
import com.sap.engine.messaging.impl.util.tx.TxOperation;
import com.sap.engine.messaging.runtime.ConfigHandler;
import com.sap.engine.messaging.runtime.MSWork;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.runtime.Resources;
import com.sap.engine.messaging.runtime.StartupCache;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used for a messaging queue that allows access by concurrent
 * threads. It creates and manages the worker threads that perform message
 * deliveries to the user application.
 */
public class Queue implements MSWork {

	/**
	 * This constant holds the version id of the class
	 */
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/queue/Queue.java#1 $";

	/**
	 * The trace object for the class
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Used by getMaxWorkerThreads whenever no property is found or the value found is zero,
	 * negative or not a number.
	 */
	private static final int DEFAULT_MAX_WORKER_THREADS = 5;
	/**
	 * Fallback for system.queueConsumerThreadPoolSize, the number of idle workers kept beyond the
	 * current backlog before checkForThreadRelease lets one go.
	 */
	private static final int DEFAULT_THREAD_POOL_SIZE = 0;
	
	/**
	 * Set once by release and never reset in this class; the worker loop reads it under
	 * queueReleaseLock on every iteration.
	 */
	private boolean queueReleased = false;
	private Object queueReleaseLock = new Object();
	
	/**
	 * Static, so the marker belongs to the pooled thread rather than to a queue instance; a
	 * non-null value means the current thread has already been subtracted from activeCount and
	 * must leave its loop. run resets it to null on exit so a reused thread starts unmarked.
	 */
	private static ThreadLocal threadReleased = new ThreadLocal();
	
	/**
	 * Workers that have entered run and not yet been subtracted; compared against maxWorkerThreads
	 * both before starting and inside run.
	 */
	private int activeCount = 0;
	/**
	 * Workers currently inside queueConsumer.onMessage; activeCount minus this value is the idle
	 * worker count used for growing and shrinking.
	 */
	private int workingCount = 0;
	/**
	 * Grows with every getWorkName call and is never reset, so each work name gets a new suffix
	 * for the lifetime of the queue.
	 */
	private int nameCount = 0;
	/**
	 * Guards activeCount, workingCount and nameCount; where code holds both this lock and the
	 * queue monitor, the queue monitor is taken first.
	 */
	private Object threadCounterAccessLock = new Object();
	/**
	 * Resolved once in the constructor and always positive, because getMaxWorkerThreads replaces
	 * values of zero or below with the default.
	 */
	private final int maxWorkerThreads;
	/**
	 * Stays 0 when the property does not parse; it widens the idle margin in
	 * checkForThreadRelease.
	 */
	private int threadPoolSize;
	
	private final String connectionName;
	private boolean isStarted = false;
	/**
	 * Holds the entries and doubles as the monitor for every wait and notify in this class; its
	 * concrete type is chosen once by createQueueProvider and never replaced.
	 */
	private QueueProvider queue;
	/**
	 * Null until start; workers keep waiting while it is null, and checkAndIncreaseWorkers
	 * requests no worker until it is set.
	 */
	private QueueConsumer queueConsumer;
	private final String queueName;
	private MessageStore store;
	private final MessageType type;
	private final boolean isAsync;
	/**
	 * Keys removed from the provider whose delivery has not finished; guarded by its own monitor
	 * and used to refuse re-queuing a message that a worker is delivering.
	 */
	private Set inProcessingKeys;
	/**
	 * Maps a message key to the profile whose event handler was unavailable when a worker fetched
	 * the message; putInFront refuses such keys, recoverFromDBLoss skips them, and put removes the
	 * key when it enqueues the message again.
	 */
	private Map eventHandlerUnavailableKeys;
	/**
	 * Keys added through registerForQueueInsert; recoverFromDBLoss skips them so they are not
	 * inserted twice.
	 */
	private Set registeredForQueueInsertKeys;
	private boolean statusLog = false;

	/**
	 * Reads all configuration from messaging properties during construction, so later property
	 * changes only affect queues created afterwards.
	 */
	protected Queue(String connectionName, MessageType type,
			long timeStamp) {
		String SIGNATURE = "Queue(String, MessageType, long)";
		TRACE.entering(SIGNATURE, new Object[] { connectionName, type, new Long(timeStamp) });

		this.type = type;
		this.isAsync = type.isAsync();
		this.connectionName = connectionName;
		
		// The name is the connection name directly followed by the type string with no separator;
		// connection A and a type printing as B give AB.
		this.queueName = new StringBuffer().append(connectionName).append(
				type.toString()).toString();
		// The provider must exist before loadCachedMessages, which locks and fills it further
		// down.
		this.queue = createQueueProvider();

		inProcessingKeys = new HashSet();
		eventHandlerUnavailableKeys = new HashMap();
		registeredForQueueInsertKeys = new HashSet();
		store = MessageStore.getInstance();

		// Uses type and connectionName to build property names, so it runs only after both are
		// assigned.
		maxWorkerThreads = getMaxWorkerThreads();
		
		threadPoolSize = 0;
		String propName = "system.queueConsumerThreadPoolSize";
		String threadPoolSizeStr = MessagingSystem.getProperty(propName,
				String.valueOf(DEFAULT_THREAD_POOL_SIZE));
		// A non-numeric value leaves threadPoolSize at 0 instead of failing construction; any
		// parsed integer, including a negative one, is taken as it is.
		try {
			threadPoolSize = Integer.parseInt(threadPoolSizeStr);
		} catch (NumberFormatException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Property "
					+ propName
					+ " invalid: {0}. Using default.",
					new Object[] { threadPoolSizeStr});
		} 
		TRACE.infoT(SIGNATURE, "queueConsumerThreadPoolSize: {0}", new Object[]{new Integer(threadPoolSize)});
		
		// Only async queues are preloaded from the startup cache; a failure is traced and
		// construction continues with whatever entries were already put.
		if (isAsync)
		{
			try {
				loadCachedMessages();
			} catch(Exception e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.SYSTEM_QUEUE, "Could not load messages into queue {0} due to {1}", new Object[] {queueName, e.getMessage()});
			}
		}
		String propStr = 
			MessagingSystem.getProperty("system.statusLog", "disabled");
		// Any non-empty value other than disabled, compared case-insensitively, turns the status
		// log on: enabled or true turn it on, while DISABLED or an empty string leave it off.
		statusLog = propStr.length() > 0 && !(propStr.equalsIgnoreCase("disabled"));
		TRACE.debugT(SIGNATURE, "Property system.statusLog: {0}", new Object[] {new Boolean(statusLog)});
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Chooses a LimitedReceiverQueueProvider when system.queueParallelism.maxReceivers is at least
	 * 1 and this queue's type appears in the configured type list; otherwise entries are kept by a
	 * plain FifoQueueProvider.
	 */
	private QueueProvider createQueueProvider() {
		final String SIGNATURE = "createQueueProvider()";
		TRACE.entering(SIGNATURE);
		
		int queueParallelismMaxReceivers = ConfigHandler.getPropertyAsInteger(
				"system.queueParallelism.maxReceivers",
				0);
		
		String queueParallelismQueueTypes = ConfigHandler.getProperty("system.queueParallelism.queueTypes", "Recv");
		// An empty type list is treated like an absent property and falls back to Recv.
		if (queueParallelismQueueTypes.length() == 0)
		{
			queueParallelismQueueTypes = "Recv";
		}
		
		// Case-insensitive substring search of the type string within the whole configured list,
		// so with the default Recv a queue whose type prints as RECV or recv matches, and a list
		// such as Send,Recv matches either type.
		boolean fitsQueueType = queueParallelismQueueTypes.toLowerCase().indexOf(type.toString().toLowerCase()) >= 0;
		
		QueueProvider result;
		// The default maxReceivers of 0, or any negative value, always selects FIFO ordering
		// regardless of the type list.
		if (queueParallelismMaxReceivers >= 1 && fitsQueueType)
		{
			result = new LimitedReceiverQueueProvider(queueParallelismMaxReceivers);
		}
		else 
		{
			result = new FifoQueueProvider();
		}
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * This method returns the connection name.
	 * 
	 * @return The connection name
	 */
	public String getConnectionName() {
		String SIGNATURE = "getConnectionName()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, connectionName);
		return connectionName;
	}

	/**
	 * This method returns the queue name.
	 * 
	 * @return The queue name, which is a combination of the connection name and
	 *         the messaging type
	 */
	public String getQueueName() {
		String SIGNATURE = "getQueueName()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, queueName);
		return queueName;
	}

	/**
	 * This method returns the MessageType this queue was created for.
	 * 
	 * @return MessageType
	 */
	public MessageType getType() {
		String SIGNATURE = "getType()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, type);
		return type;
	}
	
	/**
	 * This method tells whether the queue was started.
	 * 
	 * @return true if the queue was started.
	 */
	public boolean isStarted() {
		String SIGNATURE = "isStarted()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Boolean(isStarted));
		return isStarted;
	}
	
	private boolean isQueueReleased() {
		String SIGNATURE = "isQueueReleased()";
		TRACE.entering(SIGNATURE);
		
		boolean released = false;

		synchronized (queueReleaseLock)
		{
			released = queueReleased;
		}
		
		TRACE.exiting(SIGNATURE, new Boolean(released));
		return released;
	}
	
	/**
	 * Sets the flag and notifies one waiting worker while holding queueReleaseLock; trigger then
	 * takes the queue monitor, so here the queue monitor is nested inside queueReleaseLock.
	 * Workers act on the flag only when their loop condition is next evaluated.
	 */
	public void release() {
		String SIGNATURE = "release()";
		TRACE.entering(SIGNATURE);
		
		synchronized (queueReleaseLock)
		{
			queueReleased = true;
			trigger();
		}
		
		TRACE.exiting(SIGNATURE);
	}	
	
	/**
	 * True only between a releaseThread call on the calling thread and the reset at the end of
	 * run.
	 */
	private boolean isThreadReleased(){
		String SIGNATURE = "isThreadReleased()";
		TRACE.entering(SIGNATURE);
		
		boolean isThreadReleased = threadReleased.get() != null;
		
		TRACE.exiting(SIGNATURE, new Boolean(isThreadReleased));
		return isThreadReleased;
	}
	
	/**
	 * Only marks the thread; every caller also decrements activeCount in the same
	 * threadCounterAccessLock block, so the marker and the count always change together.
	 */
	private void releaseThread() {
		String SIGNATURE = "releaseThread()";
		TRACE.entering(SIGNATURE);
		
		threadReleased.set(Boolean.TRUE);
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Marks the calling worker to leave its loop and removes it from activeCount right away, which
	 * is why run's finally block skips the decrement for marked threads.
	 */
	private void terminateThread(){
		String SIGNATURE = "terminateThread()";
		TRACE.entering(SIGNATURE);
		
		synchronized (threadCounterAccessLock) {
			releaseThread();
			activeCount--;
			TRACE.debugT(SIGNATURE, "Current worker thread was marked for termination.");
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Paired with decreaseWorkingCount around each onMessage call, so idle counts exclude workers
	 * busy delivering.
	 */
	private void increaseWorkingCount() {
		String SIGNATURE = "increaseWorkingCount()";
		TRACE.entering(SIGNATURE);
		
		synchronized (threadCounterAccessLock) {
			workingCount++;
			TRACE.debugT(SIGNATURE, "Increased workingCount to: {0}", new Object[]{new Integer(workingCount)});
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	private void decreaseWorkingCount() {
		String SIGNATURE = "decreaseWorkingCount()";
		TRACE.entering(SIGNATURE);
		
		synchronized (threadCounterAccessLock) {
			workingCount--;
			TRACE.debugT(SIGNATURE, "Decreased workingCount to: {0}", new Object[]{new Integer(workingCount)});
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Each call yields a new name made of the queue name, a dash and the incremented counter; for
	 * queue AB the first three calls give AB-1, AB-2 and AB-3.
	 */
	public String getWorkName() {
		String SIGNATURE = "getWorkName()";
		TRACE.entering(SIGNATURE);
		
		String localWorkName = null;

		synchronized (threadCounterAccessLock) {
			nameCount++;
			TRACE.debugT(SIGNATURE, "Increased nameCount to: {0}", new Object[]{new Integer(nameCount)});
			localWorkName = new StringBuffer().append(queueName).append("-").append(nameCount).toString();
		}
		
		TRACE.exiting(SIGNATURE, localWorkName);
		return localWorkName;
	}
	
	/**
	 * Idle workers are those counted as active but not inside onMessage; with 4 active and 3
	 * working the result is 1.
	 */
	private int getNonBusyWorkerCount(){
		String SIGNATURE = "getNonBusyWorkerCount()";
		TRACE.entering(SIGNATURE);
		
		int nonBusyCount = 0;
		
		synchronized (threadCounterAccessLock) {
			TRACE.debugT(SIGNATURE, "activeCount: {0} workingCount: {1}", new Object[]{new Integer(activeCount), new Integer(workingCount)});
			nonBusyCount = activeCount - workingCount;
		}
		
		TRACE.debugT(SIGNATURE, "Non-busy worker count: {0}", new Object[] {new Integer(nonBusyCount)});
		
		TRACE.exiting(SIGNATURE, new Integer(nonBusyCount));
		return nonBusyCount;
	}
	
	/**
	 * True once activeCount reaches maxWorkerThreads; with the default of 5, the fifth active
	 * worker makes this true.
	 */
	private boolean maxWorkerLimitReached() {
		String SIGNATURE = "maxWorkerLimitReached()";
		TRACE.entering(SIGNATURE);
		
		boolean maxWorkerLimitReached = false;
		
		synchronized (threadCounterAccessLock) {
			maxWorkerLimitReached = activeCount >= maxWorkerThreads;
			TRACE.debugT(SIGNATURE, "MaxWorkerLimit reached: {0}", new Object[] {new Boolean(maxWorkerLimitReached)});
		}
		
		TRACE.exiting(SIGNATURE, new Boolean(maxWorkerLimitReached));
		return maxWorkerLimitReached;
	}
	
	/**
	 * Lets the calling worker retire when idle workers exceed waiting entries plus threadPoolSize.
	 * With 5 active, 1 working, 2 queued and threadPoolSize 0, idle is 4 and 4 > 2, so this worker
	 * is marked and subtracted; with threadPoolSize 2 the test is 4 > 4, false, and it stays.
	 */
	private boolean checkForThreadRelease() {
		String SIGNATURE = "checkForThreadRelease()";
		TRACE.entering(SIGNATURE);
		
		boolean released = false;
		
		synchronized (threadCounterAccessLock) {
			TRACE.debugT(SIGNATURE, "activeCount: {0} workingCount: {1} queueSize: {2} threadPoolSize: {3}", new Object[]{new Integer(activeCount), new Integer(workingCount), new Integer(queue.getSize()), new Integer(threadPoolSize)});
			if( activeCount - workingCount > queue.getSize() + threadPoolSize ){
				releaseThread();
				activeCount--;
				released = true;
				TRACE.debugT(SIGNATURE, "Current thread was marked for release.");
			}
		}
		
		TRACE.exiting(SIGNATURE, new Boolean(released));
		return released;
	}
	
	/**
	 * This method is called when new entries may be waiting in the Queue.
	 * It evaluates the queue status and if needed it 
	 * starts a new QueueWorkerCreatorWork in a system thread, which
	 * creates an additional worker thread.
	 */
	private void checkAndIncreaseWorkers() {
		String SIGNATURE = "checkAndIncreaseWorkers()";
		TRACE.entering(SIGNATURE);
		
		
		TRACE.debugT(SIGNATURE, "Getting lock on queue: {0}", new Object[] {queueName});
		// The size check and the creation request run under the queue monitor, so no worker can
		// remove an entry between them; nothing is requested before start sets the consumer or
		// while the provider is empty.
		synchronized(queue){
			TRACE.debugT(SIGNATURE, "Got lock on queue: {0}", new Object[] {queueName});
			if (queueConsumer != null) {
				if(queue.getSize() >= 1){
					TRACE.debugT(SIGNATURE, "Queue {0}: size={1}", new Object[] {queueName, new Integer(queue.getSize())});
					try{
						createWorkerThread(); // check if we can create an extra worker thread
					} catch(Exception ex) {
						TRACE.catching(SIGNATURE, ex);
						TRACE.errorT(SIGNATURE, "Could not create additional worker thread. Reason: {0}", new Object[]{ex.getMessage()});
					}
				}
			}
		}
        TRACE.debugT(SIGNATURE, "Released lock on queue.");
		
		TRACE.exiting(SIGNATURE);
	}
	
	private void createWorkerThread() throws MessagingException {
		String SIGNATURE = "createWorkerThread()";
		TRACE.entering(SIGNATURE);
		
		// Threshold 0 means a worker is requested only when no idle worker is left.
		createWorkerThread(0); // check if we can create an extra worker thread
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Requests one more worker when the limit is not reached and idle workers do not exceed
	 * nonBusyCheckCount. With 2 active and 1 working, idle is 1: threshold 0 gives 1 > 0 and
	 * nothing is requested, while the run loop's threshold 1 gives 1 > 1 false and a worker is
	 * requested, because the only idle worker is the caller itself.
	 */
	private void createWorkerThread(int nonBusyCheckCount) throws MessagingException {
		String SIGNATURE = "createWorkerThread(int)";
		TRACE.entering(SIGNATURE, new Object[]{new Integer(nonBusyCheckCount)});

		// check if we can create an extra worker thread depending on nonBusyCheckCount
 		if(maxWorkerLimitReached()){
			TRACE.infoT(SIGNATURE, "Max worker threads ({0}) reached for queue {1}.", new Object[]{new Integer(maxWorkerThreads), queueName});
		}else if(getNonBusyWorkerCount() > nonBusyCheckCount ){
			TRACE.infoT(SIGNATURE, "No need to create new worker threads. There are still non-busy workers for queue {0}.", new Object[] {queueName});
		}else{
			TRACE.debugT(SIGNATURE, "Starting new worker thread through system level thread."); 
			// The new worker is not counted until its run increments activeCount, so several quick
			// requests can each see room; run rechecks the limit and returns at once when it is
			// already reached.
			QueueWorkerCreatorWork threadCreator = new QueueWorkerCreatorWork(this);
			Resources resources = MessagingSystem.getResources();
			resources.startWork(threadCreator, false);			
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Commit path for non-admin puts. For async queues a key already being delivered or already
	 * queued is dropped with a warning; sync queues skip these checks here, and putMessageInQueue
	 * rejects queued duplicates for them before the transaction commits.
	 */
	private void put(MessageKey messageKey, ReceiverData recvData) {
		String SIGNATURE = "put(MessageKey, ReceiverData)";
		TRACE.entering(SIGNATURE, new Object[] { messageKey, recvData });

		boolean isProcessingOrInQueue = false;
		
		TRACE.debugT(SIGNATURE, "Getting lock on queue: {0}", new Object[] {queueName});
		synchronized(queue){
			TRACE.debugT(SIGNATURE, "Got lock on queue: {0}", new Object[] {queueName});
			QueueEntry queueEntry = new QueueEntry(messageKey, recvData);
			if (isAsync){
				synchronized(inProcessingKeys) {
					isProcessingOrInQueue = inProcessingKeys.contains(messageKey);
				}
				if (isProcessingOrInQueue) {
					TRACE.warningT(SIGNATURE, "Message {0} is already getting processed. Message is not put into queue.",
						new Object[] {messageKey} );
				} else if (queue.contains(queueEntry)) {
					isProcessingOrInQueue = true;
					TRACE.warningT(SIGNATURE, "Message {0} was already added to the queue. Message is not put into queue.",
						new Object[] {messageKey} );
				} 
			} 
			if (!isProcessingOrInQueue){
				queue.put(queueEntry);
				TRACE.infoT(SIGNATURE, "Put message {0} in queue {1}.", new Object[] { messageKey, queueName });
				// Enqueuing clears any event-handler-unavailable marker for the key, so putInFront
				// and recoverFromDBLoss stop treating the message as parked.
				synchronized (eventHandlerUnavailableKeys) {
					eventHandlerUnavailableKeys.remove(queueEntry.getMsgKey());
				}
				TRACE.infoT(SIGNATURE, "Triggering queue: {0}", new Object[] { queueName });
				// notify wakes only one waiting worker; more workers come from
				// checkAndIncreaseWorkers after the monitor is released.
				queue.notify();				
			}
			
		}
        TRACE.debugT(SIGNATURE, "Released lock on queue.");
        
        // Worker creation happens after leaving the queue monitor and is skipped when the entry
        // was dropped.
        if(!isProcessingOrInQueue){
        	checkAndIncreaseWorkers();
        }
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Admin path that inserts or moves the entry to the head of the provider. It is refused while
	 * the key is being delivered or while the key is parked for an unavailable event handler; in
	 * the parked case a warning audit entry is written and, for async queues, flushed at once.
	 */
	private void putInFront(MessageKey messageKey, ReceiverData recvData,
			boolean adminAction) {
		String SIGNATURE = "putInFront(MessageKey, ReceiverData, boolean)";
		TRACE.entering(SIGNATURE, new Object[] { messageKey, recvData,
				new Boolean(adminAction) });
		
		boolean isProcessingOrHandlerUnavailable = false;
		
		TRACE.debugT(SIGNATURE, "Getting lock on queue {0}.", new Object[] {queueName});
		synchronized (queue) {
			TRACE.debugT(SIGNATURE, "Got lock on queue {0}.",
					new Object[] { queueName });

			synchronized (inProcessingKeys) {
				isProcessingOrHandlerUnavailable = inProcessingKeys.contains(messageKey);
			}
			if (isProcessingOrHandlerUnavailable) {
				TRACE.warningT(SIGNATURE, "Message {0} is already getting processed. Message is not put into queue (admin action).",
					new Object[] {messageKey} );
			} else {
				// check if an EventHandler for this message is already unavailable
				Object profile = null;
				synchronized(eventHandlerUnavailableKeys) {
					profile = eventHandlerUnavailableKeys.get(messageKey);
				}
				if (profile != null) {
					isProcessingOrHandlerUnavailable = true;
					
					TRACE.warningT(SIGNATURE, "The EventHandler {0} for Message {1} is currently unavailable. The message will be put back into the queue as soon as the EventHandler gets registered.",
							new Object[] {profile, messageKey} );
					AuditMessageKey auditKey = new AuditMessageKey(messageKey);
					Audit.addAuditLogEntry(auditKey, AuditLogStatus.WARNING, "QUEUE_GET_EH_ERROR", new Object[] {profile});
					if (isAsync) {
						Audit.flushAuditLogEntries(auditKey);
					}
				}				
			}

			if (!isProcessingOrHandlerUnavailable){
				QueueEntry queueEntry = new QueueEntry(messageKey, recvData,
					adminAction);
				// An existing entry for the key is taken out before putNext, so a queued message
				// moves to the head instead of appearing twice.
				if (queue.remove(queueEntry)) {
					TRACE.debugT(SIGNATURE, 
						"Message {0} was already in queue {1}, moving to front...",
						new Object[] { messageKey, queueName });
				}
				queue.putNext(queueEntry);
				TRACE.infoT(SIGNATURE, "Put message {0} to front of queue {1}.",
					new Object[] { messageKey, queueName });
	
				TRACE.infoT(SIGNATURE, "Triggering queue {0}.",
					new Object[] { queueName });
				queue.notify();
			}
		}
		TRACE.debugT(SIGNATURE, "Released lock on queue {0}.",
			new Object[] { queueName });
			
		if(!isProcessingOrHandlerUnavailable){
			checkAndIncreaseWorkers();
		}

		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Nothing is enqueued here; the returned operation performs the put when the surrounding
	 * transaction commits. Only non-admin puts on synchronous queues are checked for an already
	 * queued key, and such a duplicate is thrown immediately as DuplicateMessageException; async
	 * duplicates are filtered later by put.
	 */
	public PutMessageInQueueOperation putMessageInQueue(MessageKey messageKey, ReceiverData recvData, boolean adminAction) throws DuplicateMessageException {
		String SIGNATURE = "putMessageInQueue(MessageKey, ReceiverData, boolean)";
		TRACE.entering(SIGNATURE, new Object[]{messageKey, recvData, new Boolean(adminAction)});
		
		if (!adminAction && !isAsync && contains(messageKey)) {
			DuplicateMessageException dme = new DuplicateMessageException(messageKey, 
					new StringBuffer().append("Message ID ").
					append(messageKey).
					append(" already exists in queue: ").
					append(queueName).toString());
			TRACE.throwing(SIGNATURE, dme);
			throw dme;
		}
		
		PutMessageInQueueOperation op = new PutMessageInQueueOperation(messageKey, recvData, adminAction);
		
		TRACE.exiting(SIGNATURE, op);
		return op;
	}
	
	/**
	 * This class performs the actual put of a message into the
	 * queue when the calling transaction is committed */
	public class PutMessageInQueueOperation implements TxOperation {
		private MessageKey messageKey;
		private boolean adminAction;
		private ReceiverData recvData;
		
		public PutMessageInQueueOperation(MessageKey messageKey, 
				ReceiverData recvData, boolean adminAction) {
			this.messageKey = messageKey;
			this.adminAction = adminAction;
			this.recvData = recvData;
		}

		/**
		 * Admin actions go to the head through putInFront and all other puts are appended through
		 * put; txSyncCallback is only traced.
		 */
		public void commit(boolean txSyncCallback) {
			String SIGNATURE = "commit(boolean)";
			TRACE.entering(SIGNATURE, new Object[] {new Boolean(txSyncCallback)});
			
			PerformanceAPI.addPerformanceMeasuringPoint(messageKey, 
					"Message_Put_In_Queue");
			if (adminAction)
			{
				putInFront(messageKey, recvData, true);
			}
			else
			{
				put(messageKey, recvData);
			}
			
			TRACE.exiting(SIGNATURE);
		}
		

		/**
		 * Nothing was enqueued before commit, so rollback only resets the status collector entry
		 * to TO_BE_DELIVERED. The property test is case-sensitive, so any value other than exactly
		 * disabled, including DISABLED, performs the reset; collector errors are traced and
		 * swallowed.
		 */
		public void rollback() {
			String SIGNATURE = "rollback()";
			TRACE.entering(SIGNATURE);
			
			if(!MessagingSystem.getProperty("system.statusLog", "disabled").equals("disabled")) {
				// telling statuscollector to reset the status back to TBDL
				try {
					StatusCollector.getInstance().update(
						messageKey, null, MessageStatus.TO_BE_DELIVERED);
					StatusCollector.getInstance().traceStatus(
						messageKey, null, MessageStatus.TO_BE_DELIVERED,
						"Rollback PutMessageInQueueOperation");
				} catch (Exception e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.debugT(SIGNATURE, "MS message matrix status update raised an exception. This is ignored since a rollback is processed anyway.");
				}				
			}
			
			TRACE.exiting(SIGNATURE);
		}
		
	}
	
	/**
	 * This method removes the message specified by the message key from the
	 * queue.
	 * 
	 * @param messageKey
	 *            The message key of the message that should be deleted
	 * @return true if the message could be removed; false if not
	 */
	public boolean remove(MessageKey messageKey) {
		String SIGNATURE = "remove(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[] { messageKey });

		boolean removed = false;
		
		TRACE.debugT(SIGNATURE, "Getting lock on queue {0}.", new Object[] {queueName});
		synchronized(queue){
			QueueEntry queueEntry = new QueueEntry(messageKey);
			
			TRACE.debugT(SIGNATURE, "Got lock on queue {0}.", new Object[] {queueName});
			// Only entries still waiting are affected; a message already taken by a worker is no
			// longer in the provider and yields false.
			if (queue.remove(queueEntry)) {
				removed = true;
				TRACE.infoT(SIGNATURE,
						"Removed message {0} from queue {1}.",
						new Object[] { messageKey, queueName });
			} else {
				TRACE.infoT(SIGNATURE,
						"Message {0} not in queue {1}.",
						new Object[] { messageKey, queueName });
			}
		}
        TRACE.debugT(SIGNATURE, "Released lock on queue {0}.", new Object[] {queueName});
		
		TRACE.exiting(SIGNATURE, new Boolean(removed));
		return removed;
	}

	/**
	 * Called only from putMessageInQueue to detect queued duplicates on synchronous queues.
	 */
	private boolean contains(MessageKey messageKey) {
		String SIGNATURE = "contains(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[] { messageKey });

		boolean doesContain = false;
		
		TRACE.debugT(SIGNATURE, "Getting lock on queue {0}.", new Object[] {queueName});
		synchronized(queue){
			QueueEntry queueEntry = new QueueEntry(messageKey);
			TRACE.debugT(SIGNATURE, "Got lock on queue {0}.", new Object[] {queueName});
			doesContain = queue.contains(queueEntry);
		}
        TRACE.debugT(SIGNATURE, "Released lock on queue {0}.", new Object[] {queueName});

		TRACE.exiting(SIGNATURE, new Boolean(doesContain));
		return doesContain;
	}
	
	/**
	 * Accepts exactly one call; a second call throws MessagingException with error code
	 * QUEUE_STARTUP_ERROR. The consumer is assigned before checkAndIncreaseWorkers, which requests
	 * a first worker only if entries are already waiting, such as those preloaded by the
	 * constructor; otherwise the first put does it.
	 */
	public void start(QueueConsumer queueConsumer) throws MessagingException {
		String SIGNATURE = "start(QueueConsumer)";
		TRACE.entering(SIGNATURE, new Object[]{queueConsumer});
		
		if (this.queueConsumer == null && !isStarted) {
			this.queueConsumer = queueConsumer;
			checkAndIncreaseWorkers();
			isStarted = true;
		} else {
			MessagingException me = new MessagingException(
				"Queue already started.");
			me.setErrorCode("QUEUE_STARTUP_ERROR");
			TRACE.throwing(SIGNATURE, me);
			throw me;
		}
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Worker loop run once per worker request. It counts itself in activeCount, then repeatedly
	 * takes one entry and delivers it until shutdown, queue release or its own release marker
	 * stops it; the finally block subtracts the thread from activeCount unless a release already
	 * did so.
	 */
	public void run() {
		String SIGNATURE = "run()";
		TRACE.entering(SIGNATURE);
		
		QueueEntry queueEntry;
		synchronized(threadCounterAccessLock) {
			// Several creator requests can be in flight at once, so the limit is checked again
			// here; a surplus thread returns without touching any counter or its release marker.
			if (activeCount >= maxWorkerThreads)
			{
				TRACE.debugT(SIGNATURE, "MaxWorkerLimit already reached. Releasing new thread right away.");
				TRACE.exiting(SIGNATURE);
				return;
			}
			
			TRACE.infoT(SIGNATURE, Categories.SYSTEM_QUEUE, "New queue worker thread started for {0}.", new Object[]{queueName});
			activeCount++;
		}
		
		try
		{
			Thread currentThread = Thread.currentThread();
			while (!MessagingSystem.isShuttingDown() && !isQueueReleased() && !isThreadReleased()) {
				try {
					queueEntry = null;
					
					TRACE.debugT(SIGNATURE, "Getting lock on queue: {0}", new Object[] {queueName});
					synchronized (queue) {
						TRACE.debugT(SIGNATURE, "Got lock on queue: {0}", new Object[] {queueName});
						// With more than one entry waiting the worker skips waiting and asks for
						// help, passing 1 because it still counts as idle itself; with at most one
						// entry it may retire instead.
						if (queueConsumer != null && queue.getSize() > 1) {
							TRACE.debugT(SIGNATURE, "Queue {0}: size={1}", new Object[] {
								queueName, new Integer(queue.getSize()) });
							createWorkerThread(1);
						} else {
							// A released worker continues so that the loop condition sees its
							// marker and exits.
							boolean currentThreadReleased = checkForThreadRelease();
							if( currentThreadReleased ){
								continue;
							}
							
							// Waiting in a loop guards against waking up while the provider is
							// empty again or before start has set the consumer; wait releases the
							// queue monitor meanwhile.
							while (queueConsumer == null
									|| queue.getSize() == 0) {
								TRACE.debugT(SIGNATURE, 
									"Going to sleep, releasing lock on queue {0}.",
									new Object[] { queueName });
								queue.wait();
								TRACE.debugT(SIGNATURE, "Woke up, got lock on queue {0}.",
									new Object[] { queueName });
							}
						}
	
						/* 
						 * it is possible that queue.getSize() will return 0, but
						 * queue.removeNext() will return a QueueEntry, if an entry
						 * was previously put() and a notify() was issued, but a
						 * different worker thread woke up because it was waiting
						 * longer, and it "stole" the work
						 */
						synchronized (inProcessingKeys) {
							// Removal and marking as in-process happen under both the queue
							// monitor and the inProcessingKeys monitor, so put and putInFront
							// never find the key in neither place.
							queueEntry = queue
								.removeNext();
							// A null entry means the provider handed out nothing; the worker
							// retires through terminateThread and the continue lets the loop
							// condition end it.
							if (queueEntry == null){
								terminateThread();
								continue;
							}
							inProcessingKeys.add(queueEntry.getMsgKey());
						}
						PerformanceAPI.addPerformanceMeasuringPoint(
							queueEntry.getMsgKey(), "Message_Remove_From_Queue");
					}
					TRACE.debugT(SIGNATURE, "Released lock on queue {0}.",
						new Object[] { queueName });
					try{
						TRACE.infoT(SIGNATURE, "Processing message {0} from queue {1}.", new Object[]{queueEntry.getMsgKey(), queueName});
						QueueMessage msg = null;
						try{
							// An EventHandlerUnavailableException parks the message: it is added
							// to the store's unavailable map under the profile and to
							// eventHandlerUnavailableKeys, msg stays null, and the finally block
							// still clears the in-process key.
							msg = store.getQueueMessage(queueEntry.getMsgKey());
						} catch(EventHandlerUnavailableException ex) {
							TRACE.catching(SIGNATURE, ex);
							String profile = ex.getProfile();
							TRACE.warningT(SIGNATURE, "Could not retrieve QueueMessage from Store to deliver it " + 
								"to the QueueConsumer, because the EventHandler {0} is currently unavailable. " + 
								"The message will be put back into this Queue, as soon as the EventHandler is available.", new Object[]{profile});
							TRACE.debugT(SIGNATURE, "Creating EventHandlerUnavailabeEntry for" + 
								"profile {0}: MKey={1}, MessageType={2}, connectionName={3}", 
								new Object[]{profile, queueEntry.getMsgKey(), type, connectionName});
							EventHandlerUnavailableEntry eventHandlerUnavailableEntry = new EventHandlerUnavailableEntry(queueEntry.getMsgKey(), type, connectionName, queueEntry.getReceiverData());
							store.addToEventHandlerUnavailableMap(profile, eventHandlerUnavailableEntry);

							synchronized(eventHandlerUnavailableKeys) {
								eventHandlerUnavailableKeys.put(queueEntry.getMsgKey(), profile);
							}
							AuditMessageKey auditKey = new AuditMessageKey(queueEntry.getMsgKey());
							Audit.addAuditLogEntry(auditKey, AuditLogStatus.WARNING, "QUEUE_GET_EH_ERROR", new Object[] {profile});
							if (isAsync) {
								Audit.flushAuditLogEntries(auditKey);
							}												
						}
						if (msg != null){
							TRACE.debugT(SIGNATURE, "Retrieved message object {0} from message store.",
								new Object[]{msg});
							// A message already marked DELIVERED is skipped without calling the
							// consumer; the finally block still signals the provider and clears
							// the in-process key.
							if (msg.getMessageStatus() == MessageStatus.DELIVERED) {
								TRACE.infoT(SIGNATURE, "Message {0} was already marked as delivered - skipping.", 
										new Object[]{msg.getMessageKey()});
							} else {
								TRACE.debugT(SIGNATURE, "Calling onMessage with message object {0}.",
									new Object[]{msg});
								
								boolean errorCaught = false;
								try {
									// Raised just before onMessage so this worker is not counted
									// as idle while it delivers.
									increaseWorkingCount();
									queueConsumer.onMessage(msg, queueEntry
											.isAdminAction());
								} catch (java.lang.Error error) {
									TRACE.catching(SIGNATURE, error);
									// Release the current thread and create a replacement
									synchronized(threadCounterAccessLock) {
										releaseThread();
										activeCount--;
										workingCount--;
										// errorCaught stops the finally block below from
										// decrementing workingCount a second time, since it was
										// already decremented in this block.
										errorCaught = true;
										TRACE.debugT(SIGNATURE, "Current thread was marked for release.");
									}
									
									createWorkerThread();
									
									String fatal = new StringBuffer().append(
									"Terminating queue worker thread, because of fatal error: ").append(error).toString();
									TRACE.fatalT(SIGNATURE, fatal);
									AuditMessageKey auditKey = new AuditMessageKey(queueEntry.getMsgKey());
									Audit.addAuditLogEntry(auditKey, AuditLogStatus.ERROR, "QUEUE_EXIT", new Object[] {error});

									// attempt to flush audit log entries if persistent
									if (msg.isPersistent()) {
										Audit.flushAuditLogEntries(auditKey);	
									}
									
									throw error;
								} finally{
									if( !errorCaught ){
										decreaseWorkingCount();
									}
								}
								
								TRACE.infoT(SIGNATURE, "Message {0} processed from queue {1}.",
										new Object[] {
											queueEntry.getMsgKey(), queueName });
		
								// When the delivered message carries a principal propagation user
								// name, this worker retires after delivery and a fresh worker is
								// requested, so no further message is processed on this thread.
								if( msg.getTransportableMessage().getPrincipalPropagationUserName() != null ) {
									TRACE.debugT(SIGNATURE, "Releasing current thread and creating new one, because of " +
											"active principal propagation.");
									terminateThread();
									createWorkerThread();
								}
							}
						}else{
							TRACE.errorT(SIGNATURE,	"Failed to retrieve message {0} from MessageStore for queue {1}.",
								new Object[]{queueEntry.getMsgKey(), queueName});
						}
					} finally {
						/* signal queue that REFERENCE has been processed and is ready for the next MessageEntry */
						queue.signalProcessed(queueEntry.getReceiverDataString());

						// The in-process key is removed only after signalProcessed, so until the
						// provider has been signalled the message still counts as being delivered.
						synchronized (inProcessingKeys) {
							inProcessingKeys.remove(queueEntry.getMsgKey());
						}
					}
				} catch (InterruptedException e) {
					// An interrupt, typically during wait, is traced unless the system is shutting
					// down; either way the loop condition is evaluated again.
					if (!MessagingSystem.isShuttingDown()) {
						TRACE.catching(SIGNATURE, e);
						TRACE.warningT(SIGNATURE, "Thread {0} was interrupted.", new Object[]{currentThread});
					}
				} catch (Exception t) { // exception other than InterruptedException
					TRACE.catching(SIGNATURE, t);
					
					//  sleep not to immediately process another entry
					try {
						// Any other exception pauses this worker for one second before it takes
						// the next entry, so a repeating failure does not spin the loop.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						TRACE.catching(SIGNATURE, e);
						//ignoring and continuing
					}
				} 
			} //end while(!shutdown) 
		}finally{
			if(MessagingSystem.isShuttingDown()){
				TRACE.infoT(SIGNATURE, Categories.SYSTEM_QUEUE, "System is shutting down, releasing resources for queue: {0}", new Object[]{queueName});
			}
			
			if(isThreadReleased()){
				/* 
				 * activeCount was already decreased when the thread was released.
				 */
				TRACE.debugT(SIGNATURE, "Queue worker thread has been released because of decreasing queue load.");
			}else{
				/* 
				* The current thread is exiting because of Queue.release()/MS shutdown. 
				* Decreasing activeCount
				*/
				synchronized(threadCounterAccessLock) {
					TRACE.debugT(SIGNATURE, "The current thread is exiting because of Queue release/MS shutdown. " +
							"Decreasing activeCount");
					activeCount--;
				}
			}
			
			/*
			 * Reset the release marker of this pooled thread.
			 */
			threadReleased.set(null);
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Wakes up a thread waiting on the queue.
	 */
	protected  void trigger() {
		String SIGNATURE = "trigger()";
		TRACE.entering(SIGNATURE);
		
		TRACE.debugT(SIGNATURE, "Getting lock on queue: {0}", new Object[] {queueName});
		// Wakes at most one waiter; a worker woken with nothing to take goes back to waiting.
		synchronized (queue) {
			TRACE.debugT(SIGNATURE, "Got lock on queue: {0}", new Object[] {queueName});
			TRACE.infoT(SIGNATURE, "Triggering queue: {0}", new Object[] {queueName});
			queue.notify();
		}
        TRACE.debugT(SIGNATURE, "Released lock on queue: {0}", new Object[] {queueName});

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Method to retrieve the number of allowed worker threads for the queue as
	 * defined in the messaging system properties.
	 */
	private int getMaxWorkerThreads() {
		String SIGNATURE = "getMaxWorkerThreads()";
		TRACE.entering(SIGNATURE);
		
		int numThreads = 0;
		String workerThreadsString;

		// 1. try the more specific prop (connectionName and MessageType)
		
		String propertyName = (new StringBuffer()).
			append("system.queue.").
			append(type).
			append(".").
			append(connectionName).
			append(".maxWorkerThreads").toString();
		// Lookup order, first non-null wins: system.queue.TYPE.CONN.maxWorkerThreads, then
		// CONN.TYPE.maxConsumers, then system.queue.TYPE.maxWorkerThreads, then
		// system.queue.CONN.maxWorkerThreads, then system.deafaultMaxConsumersPerQueue.
		workerThreadsString = MessagingSystem.getProperty(propertyName);
		
		if (workerThreadsString == null) {
			workerThreadsString = MessagingSystem.getProperty((new StringBuffer()).append(connectionName).append(".").append(type).append(".maxConsumers").toString());
		}
		

		// 2. if not found, try the property that is defined per
		// MessageType
		if (workerThreadsString == null) {
			propertyName = (new StringBuffer()).append("system.queue.").
				append(type).append(".maxWorkerThreads").toString();
			workerThreadsString = MessagingSystem.getProperty(propertyName);
		}

		// 3. if not found, try the property that is defined per
		// connectionName
		if (workerThreadsString == null) {
			propertyName = (new StringBuffer()).append("system.queue.").
				append(connectionName).append(".maxWorkerThreads").toString();
			workerThreadsString = MessagingSystem.getProperty(propertyName);
		}

		// 4. if not found, try system wide property
		if (workerThreadsString == null) {
			propertyName = "system.deafaultMaxConsumersPerQueue";
			workerThreadsString = MessagingSystem.getProperty(propertyName);
		}
		
		if (workerThreadsString != null) {
			try {
				numThreads = Integer.parseInt(workerThreadsString);
			} catch (NumberFormatException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "Property " + propertyName + " invalid: {0}", new Object[] { workerThreadsString });
			} 
		}

		// (re)check numThreads
		if (numThreads <= 0) {
			numThreads = DEFAULT_MAX_WORKER_THREADS;
			TRACE.debugT(SIGNATURE, 
				"Setting max number of worker threads for queue {0} to default: {1}",
					new Object[] { queueName, new Integer(DEFAULT_MAX_WORKER_THREADS) });
		} else {
			TRACE.debugT(SIGNATURE, "Set {0} as max number of worker threads for queue {1} ",
					new Object[] { new Integer(numThreads), queueName });
		}
		
		TRACE.exiting(SIGNATURE, new Integer(numThreads));
		return numThreads;
	}
	
	private void loadCachedMessages() {
		String SIGNATURE = "loadMessages()";
		TRACE.entering(SIGNATURE);
		
		// Entries come from the startup cache for this queue name and are put without duplicate or
		// in-process checks and without notify; this runs from the constructor, before start can
		// set a consumer or any worker can wait.
		List messageData = StartupCache.getQueueLoadableMsgKeys(queueName);
		
		TRACE.debugT(SIGNATURE, "Getting lock on queue: {0}", new Object[] {queueName});
		synchronized(queue){
			TRACE.debugT(SIGNATURE, "Got lock on queue: {0}", new Object[] {queueName});
			TRACE.infoT(SIGNATURE, "Loading {0} messages into queue {1}.", 
				new Object[]{new Integer(messageData.size()), queueName});
		    Iterator iter = messageData.iterator();
			    while (iter.hasNext()) {
			    	StatusCollectorKeyData sckd = (StatusCollectorKeyData) iter.next(); 
				    		    	
			    	MessageKey key = sckd.getMessageKey();
			    	QueueEntry queueEntry = new QueueEntry(key, sckd.getStatusCollectorData().getReceiverData());
			    	queue.put(queueEntry);
					TRACE.infoT(SIGNATURE, "Loaded message {0} in queue {1}.", new Object[]{key, queueName});
			    }
			    TRACE.infoT(SIGNATURE, Categories.SYSTEM_QUEUE, "Successfully loaded {0} messages into queue {1}.", 
		    		new Object[]{new Integer(messageData.size()), queueName});
		}
        TRACE.debugT(SIGNATURE, "Released lock on queue.");

	    TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Re-enqueues messages the store reports as loadable for this queue since timeStamp, skipping
	 * any that are already queued, being delivered, registered for queue insert or parked for an
	 * unavailable event handler, and returns how many were added; jobName is only traced.
	 */
	public int recoverFromDBLoss(String jobName, long timeStamp) throws DeliveryException {
		String SIGNATURE = "recoverFromDBLoss(String, long)";
		TRACE.entering(SIGNATURE, new Object[] {jobName, new Long(timeStamp)});
		int processedCount = 0;
		
		LinkedList collectorData = store.getQueueLoadableKeys(this, timeStamp, true);
		
		TRACE.debugT(SIGNATURE, "Getting lock on queue: {0}", new Object[] {queueName});
		synchronized(queue){
			TRACE.debugT(SIGNATURE, "Got lock on queue: {0}", new Object[] {queueName});
			Iterator collectorDataIterator = collectorData.iterator();
			while (collectorDataIterator.hasNext()) {
				StatusCollectorKeyData sckd = (StatusCollectorKeyData) collectorDataIterator.next(); 

				MessageKey key = sckd.getMessageKey();
				StatusCollectorDataImpl data = sckd.getStatusCollectorData();
		    	QueueEntry queueEntry = new QueueEntry(key, data.getReceiverData());

		    	// check if message already in the queue
		    	if (queue.contains(queueEntry)) {
					TRACE.debugT(SIGNATURE, "Message {0} already in queue {1}. Skipping.", new Object[] {key, queueName});
				} else {
					boolean inProcessing = false;
					boolean registeredForQueueInsert = false;
					boolean eventHandlerUnavailable = false;
					
					// check if message is getting processed
					synchronized(inProcessingKeys) {
						inProcessing = inProcessingKeys.contains(key);
					}
					
					// check if the message is already waiting for queue insert
					if (!inProcessing) {
						synchronized(registeredForQueueInsertKeys){
							registeredForQueueInsert = registeredForQueueInsertKeys.contains(key);
						}
					}
					
					// check if the message is waiting for EventHandler registration
					if (!inProcessing && !registeredForQueueInsert) {
						synchronized(eventHandlerUnavailableKeys) {
							eventHandlerUnavailable = eventHandlerUnavailableKeys.containsKey(key);
						}
					}
					
					if (inProcessing) {
						TRACE.debugT(SIGNATURE, "Message {0} already getting processed. Skipping.", new Object[] {key});	
					} else if (registeredForQueueInsert) {
						TRACE.debugT(SIGNATURE, "Message {0} already waiting for queue insert. Skipping.", new Object[] {key});
					} else if (eventHandlerUnavailable) {
						TRACE.debugT(SIGNATURE, "Message {0} is waiting for EventHandler registration. Skipping.", new Object[] {key});
					} else {
						// With the status log on, the collector is updated before the message
						// status changes; a collector failure aborts recovery as
						// DeliveryException, and entries already put during this call stay queued.
						if(statusLog){
							try {
								StatusCollector.getInstance().update(key, data);
								StatusCollector.getInstance().traceStatus(key, data.getNewStatus(), data.getOldStatus(), 
									"Load WAIT, DLNG and TBDL Messages during recovery.");
							} catch(MessagingException mex) {
								TRACE.catching(SIGNATURE, mex);
								throw new DeliveryException(mex);
							}
						}
						
						// update the message status if message is waiting or delivering
						MessageStatus newStatus = data.getNewStatus();
						// Messages whose new status is not TO_BE_DELIVERED, such as waiting or
						// delivering ones, are set back to TO_BE_DELIVERED before they are queued.
						if (newStatus != MessageStatus.TO_BE_DELIVERED) {
							MessageController mc = new MessageController();
							MessageStatusTuple mst = new MessageStatusTuple(MessageStatus.TO_BE_DELIVERED, data.getNewStatus());
							mc.updateMessageStatus(key, mst);
						}
						queue.put(queueEntry);
						++processedCount;
						TRACE.debugT(SIGNATURE, "Loaded message {0} in queue {1}.", new Object[]{key, queueName});
					}
				}
				// This trace and the following notify run on every iteration; once at least one
				// message has been added, each later iteration wakes one more waiter.
				TRACE.infoT(
						SIGNATURE, 
						Categories.SYSTEM_QUEUE, 
						"Successfully loaded {0} messages into queue {1}.", 
						new Object[] { new Integer(processedCount), queueName }
						);
				
				if (processedCount > 0) {
					TRACE.debugT(SIGNATURE, "Triggering queue {0}.", new Object[] {queueName});
					queue.notify();
				}
			}
			TRACE.debugT(SIGNATURE, "Released lock on queue.");
		}
		// A single check after the monitor is released, so at most one worker request is made
		// however many messages were loaded.
		checkAndIncreaseWorkers();
		
		TRACE.exiting(SIGNATURE, new Integer(processedCount));
		return processedCount;
	}

	/**
	 * Keys stay registered until deregisterFromQueueInsert; duplicate registrations collapse into
	 * one set element, so a single deregister clears them.
	 */
	protected void registerForQueueInsert(MessageKey msgKey) {
		String SIGNATURE = "registerForQueueInsert(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[] {msgKey});
		
		synchronized(registeredForQueueInsertKeys){
			registeredForQueueInsertKeys.add(msgKey);
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	protected void deregisterFromQueueInsert(MessageKey msgKey) {
		String SIGNATURE = "deregisterFromQueueInsert(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[] {msgKey});
		
		synchronized(registeredForQueueInsertKeys){
			registeredForQueueInsertKeys.remove(msgKey);
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Returns the live set itself; any code iterating it should synchronize on the set as every
	 * access in this class does.
	 */
	public Set getInProcessingKeysSet() {
		String SIGNATURE = "getInProcessingKeysSet()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, inProcessingKeys);
		return inProcessingKeys;
	}
	
	public boolean isProcessing(MessageKey messageKey) {
		String SIGNATURE = "isProcessing(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[] {messageKey});
		
		boolean isProcessing = false;
		synchronized(inProcessingKeys) {
			isProcessing = inProcessingKeys.contains(messageKey);
		}
		
		TRACE.exiting(SIGNATURE, isProcessing ? Boolean.TRUE : Boolean.FALSE );
		return isProcessing;
	}
		
	public boolean isAsync(){
		String SIGNATURE = "isAsync()";
		TRACE.entering(SIGNATURE);
		
		TRACE.exiting(SIGNATURE, new Boolean(isAsync));
		return isAsync;
	}
	
	/**
	 * Only the key list is read under the queue monitor, while the counters are read as they stand
	 * at that moment; the cast requires the provider's key list to be an ArrayList.
	 */
	QueueStatus getQueueStatusBean(){
		String SIGNATURE = "getQueueStatusBean()";
		TRACE.entering(SIGNATURE);
		
		ArrayList messageKeys = new ArrayList();
		synchronized(queue){
			messageKeys = (ArrayList) queue.getMessageKeys();
		}
		QueueStatus statusBean = new QueueStatusBean(connectionName, type.toString(), messageKeys.size(), 
				maxWorkerThreads, activeCount, workingCount, isStarted, messageKeys);
		TRACE.exiting(SIGNATURE, statusBean);
		return statusBean;
	}
}

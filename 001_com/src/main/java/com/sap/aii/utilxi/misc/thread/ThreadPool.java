package com.sap.aii.utilxi.misc.thread;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Thread pool for client side usage.
 * 
 * 
 **/
public class ThreadPool {
    /** Default amount of threads for the <code>ThreadPool</code>. */
    public static final int DEFAULT_THREAD_COUNT = 5;

    /** Default name of the <code>ThreadPool</code>. */
    public final static String DEFAULT_THREAD_NAME = "ClientThreadPool";

    // logger
    private static final Logger log = Logger.getLogger(ThreadPool.class.getName());

    /** Request queue.<p> */
    protected Vector requests = null;

    /** Request owner hashmap.<p> */
    private HashMap map = null;

    /** Access semaphore.<p> */
    protected Semaphore semaphore = null;

    /** Request available condition.<p> */
    protected Condition available = null;

    /** All requests processed condition.<p> */
    protected Condition empty = null;

    /** All pool threads.<p> */
    protected Vector poolThreads = null;

    /** Shall no more requests be handled ?.<p> */
    private boolean terminated = false;

    /** Number of dequeued requests still being executed.<p> */
    private int activeRequests = 0;

    /** All the pool threads are in this thread group.<p> */
    private ThreadGroup threadGroup = null;

    /** Change listener list.<p> */
    private WeakEventListenerList listenerList = null;

    /** Thread cleanup handlers list.<p> */
    private Vector cleanupHandlerList = null;

    /** The single instance of the <code>ThreadPool</code> class.<p> */
    private static ThreadPool _ThreadPool = null;

    /**
     * Returns if the current Thread is pooled.
     * 
     * @return boolean true if the current thread is a thread pool thread.
     * 
     **/
    public static boolean isCurrentThreadPooled() {
        return Thread.currentThread() instanceof ThreadPoolThread;
    }

    /**
     * Assures the performing of the specified task inside the AWT Thread.
     * 
     * @param r
     *            The task to execute
     * 
     **/
    public static void assureAWTEventQueueing(Runnable r) {
        try {
            assureAWTEventQueueing(r, false);
        } catch (Exception e) {
            log.error("Problems while AWTEventQueueing", e);
        }
    }

    /**
     * Assures the performing of the specified task inside the AWT Thread.
     * 
     * @param r
     *            The task to execute
     * @param andWait
     *            If true, use {@link SwingUtilities#invokeAndWait}
     * 
     * 
     * @throws InterruptedException
     *             If interrupted
     * @throws InvocationTargetException
     *             If there is a target exception
     */
    public static void assureAWTEventQueueing(Runnable r, boolean andWait) throws InterruptedException,
            InvocationTargetException {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            if (andWait) {
                SwingUtilities.invokeAndWait(r);
            } else {
                SwingUtilities.invokeLater(r);
            }
        }
    }

    /**
     * Construct a new <code>ThreadPool</code> object.
     * 
     **/
    private ThreadPool() {
        // Both the listener list and the cleanup handler list start empty here. reset() passes the
        // existing lists to the other constructor, so registrations carry over to the replacement
        // pool.
        this(new WeakEventListenerList(), new Vector());
    }

    /**
     * Constructs a new <code>ThreadPool</code> object.
     * 
     * @param evList
     *            The change listener list
     * @param cleanUpHandlerList
     *            The thread cleanup handler list
     * 
     **/
    private ThreadPool(WeakEventListenerList evList, Vector cleanUpHandlerList) {
        this.listenerList = evList;
        this.cleanupHandlerList = cleanUpHandlerList;

        this.requests = new Vector();
        this.map = new HashMap();
        this.semaphore = new Semaphore(null);
        this.available = new Condition(this.semaphore);
        this.empty = new Condition(this.semaphore);

        // All pool threads join this group, so an exception that escapes a task's run loop is
        // logged by LoggingThreadGroup before the default handling.
        this.threadGroup = new LoggingThreadGroup(DEFAULT_THREAD_NAME);
        this.poolThreads = new Vector();
    }

    /**
     * Get the single instance of this class.
     * 
     * 
     * @return the single instance of this class
     */
    public synchronized static ThreadPool getInstance() {
        // The method is synchronized on the class, so only one instance is created and its threads
        // are started once. Callers always get a running pool.
        if (ThreadPool._ThreadPool == null) {
            ThreadPool._ThreadPool = new ThreadPool();
            ThreadPool._ThreadPool.startThreads();
        }

        return ThreadPool._ThreadPool;
    }

    /**
     * Initialize the threads
     * 
     **/
    private void startThreads() {
        ThreadPoolThread actThread = null;

        for (int i = 0; i < DEFAULT_THREAD_COUNT; i++) {
            // This works through the static _ThreadPool, not through this. getInstance() and
            // reset() both assign _ThreadPool before calling here, so the threads belong to the
            // new instance. Calling it in any other order would attach the threads to a stale
            // pool.
            actThread = ThreadPool._ThreadPool.new ThreadPoolThread(ThreadPool._ThreadPool.threadGroup,
                    ThreadPool._ThreadPool, i);

            ThreadPool._ThreadPool.poolThreads.add(actThread);

            actThread.start();
        }
    }

    /**
     * Register thread cleanup handler.
     * 
     * @param handler
     *            The client side registration handler
     * 
     **/
    public static void registerCleanupHandler(IThreadCleanup handler) {
        ThreadPool.getInstance().addCleanupHandler(handler);
    }

    /**
     * Deregister thread cleanup handler.
     * 
     * @param handler
     *            The client side registration handler
     * 
     **/
    public static void unRegisterCleanupHandler(IThreadCleanup handler) {
        ThreadPool.getInstance().removeCleanupHandler(handler);
    }

    /**
     * Add a thread cleanup handler.
     * 
     * @param handler
     *            The cleanup handler
     * 
     **/
    private void addCleanupHandler(IThreadCleanup handler) {
        this.cleanupHandlerList.add(handler);
    }

    /**
     * Remove an existing thread cleanup handler.
     * 
     * @param handler
     *            The cleanup handler
     * 
     **/
    private void removeCleanupHandler(IThreadCleanup handler) {
        this.cleanupHandlerList.remove(handler);
    }

    /**
     * Gets the amount of pending requests for an owner.
     * 
     * @param owner
     *            The pending requests owner
     * 
     * @return int The amount of pending requests for an owner
     * 
     **/
    protected int getRequests(Object owner) {
        int result = 0;
        Object ownedObjects = null;

        // Owner counts are read from the map without taking the semaphore. Callers inside add()
        // and the worker already hold it, but isBusy(owner) does not.
        if (owner != null) {
            ownedObjects = this.map.get(owner);

            if (ownedObjects != null) {
                result = ((Integer) ownedObjects).intValue();
            }
        } else {
            // With a null owner the result is the whole queue length, read under the semaphore. If
            // acquire() returns false, the result stays 0 and the pool looks idle.
            if (this.semaphore.acquire()) {
                result = this.requests.size();
                this.semaphore.release();
            }
        }

        return result;
    }

    /**
     * Fire an event to the specified change listeners.
     * 
     * @param event
     *            Event type
     * @param listenersPool
     *            Listeners to notify
     * @param dispatchToEventQueue
     *            true if the event shall be dispatched to the EventQueue
     * 
     **/
    protected void fireStateChanged(ChangeEvent event, EventListenerList listenersPool, boolean dispatchToEventQueue) {
        if (event != null && listenersPool != null) {
            EventListener[] listeners = listenersPool.getListeners(ChangeListener.class);

            for (int i = 0; i < listeners.length; i++) {
                if (dispatchToEventQueue) {
                    // Each listener gets its own Runnable on the event queue, so delivery is
                    // asynchronous and ordered after earlier queued events.
                    SwingUtilities.invokeLater(new ChangeEventBullet((ChangeListener) listeners[i], event));
                } else {
                    ((ChangeListener) listeners[i]).stateChanged(event);
                }
            }
        }
    }

    /**
     * Fires a {@link ThreadPoolEvent} to all registered {@link ThreadPoolListener}.
     * <p>
     * If the {@link ThreadPoolEvent#getEventId()} is {@link ThreadPoolEvent#BECAME_BUSY} this Thread pool could
     * transition from idle to busy.
     * </p>
     * 
     * @param event
     *            the event to fire (must not be null)
     * 
     **/
    protected void firePoolEvent(ThreadPoolEvent event) {
        if (event != null) {
            EventListener[] listeners = this.listenerList.getListeners(ThreadPoolListener.class);

            for (int i = 0; i < listeners.length; i++) {
                // Pool events always reach listeners on the event dispatch thread, never on the
                // calling pool thread.
                SwingUtilities.invokeLater(new ThreadPoolEventBullet((ThreadPoolListener) listeners[i], event));
            }
        }
    }

    /**
     * Add a change listener.
     * 
     * @param l
     *            The listener to add
     * 
     **/
    public void addChangeListener(ChangeListener l) {
        this.listenerList.add(ChangeListener.class, l);
    }

    /**
     * Add a new {@link ThreadPoolListener}
     * 
     * @param l
     *            the listener to add (must not be null)
     * 
     **/
    public void addThreadPoolListener(ThreadPoolListener l) {
        this.listenerList.add(ThreadPoolListener.class, l);
    }

    /**
     * Remove a change listener.
     * 
     * @param l
     *            The listener to remove
     * 
     **/
    public void removeChangeListener(ChangeListener l) {
        this.listenerList.remove(ChangeListener.class, l);
    }

    /**
     * Decreases the ownership count for a specified owner.
     * 
     * @param owner
     *            The new request owner. <code>null</code> for no owner
     * 
     **/
    protected void decreaseOwner(Object owner) {
        int count = 0;

        if (owner != null) {
            count = this.getRequests(owner);

            // Reaching zero removes the key, so getRequests() returns 0 and the map does not keep
            // finished owners. For example, a count of 1 becomes 0 and the entry is removed, while
            // a count of 3 is stored back as 2.
            if (--count > 0) {
                this.map.put(owner, new Integer(count));
            } else {
                this.map.remove(owner);
            }
        }
    }

    /**
     * Increases the ownership count for a specified owner.
     * 
     * @param owner
     *            The new request owner. <code>null</code> for no owner
     * 
     **/
    private void increaseOwner(Object owner) {
        int count = 0;

        if (owner != null) {
            count = this.getRequests(owner);
            // A first request for an owner stores 1, which add() then tests to fire BECAME_BUSY.
            this.map.put(owner, new Integer(++count));
        }
    }

    /**
     * Add a pool request.
     * 
     * @param task
     *            The thread pool {@link Task} to handle
     * @param lock
     *            The blocking monitor
     * @param owner
     *            Request owner instance
     * 
     **/
    private void add(Task task, Object lock, Object owner) {
        try {
            if (this.semaphore.acquire()) {
                if (this.terminated) {
                    // Throwing inside the try still runs the finally block, so the semaphore is
                    // released even though the request is rejected.
                    throw new IllegalStateException("Thread pool is down");
                }

                // add new one
                this.requests.addElement(new ThreadPoolRequest(task, lock, owner));
                this.increaseOwner(owner);

                if (owner != null) {
                    // BECAME_BUSY fires only on the transition from 0 to 1 pending requests, per
                    // owner or for the whole queue. This count reflects queued, not running,
                    // requests: it drops as soon as a worker dequeues.
                    if (this.getRequests(owner) == 1) {
                        this.firePoolEvent(new ThreadPoolEvent(this, ThreadPoolEvent.BECAME_BUSY, owner));
                    }
                } else {
                    if (this.requests.size() == 1) {
                        this.firePoolEvent(new ThreadPoolEvent(this, ThreadPoolEvent.BECAME_BUSY));
                    }
                }

                // This wakes one waiting worker. The signal has to happen while the semaphore is
                // held, because the worker re-checks the queue under the same semaphore.
                this.available.signal();
            }
        } finally {
            // Release runs in finally even when acquire() returned false. That matches the worker
            // and waitForAll() pattern, which also always release.
            this.semaphore.release();
        }
    }

    /**
     * Add a pool request.
     * 
     * @param task
     *            The thread pool {@link Task}
     * @param owner
     *            Request owner instance
     * 
     **/
    public void addRequest(Task task, Object owner) {
        this.add(task, null, owner);
    }

    /**
     * Add a pool request.
     * 
     * @param task
     *            The thread pool {@link Task}
     * 
     **/
    public void addRequest(Task task) {
        this.add(task, null, null);
    }

    /**
     * Stops this ThreadPool and starts new pool
     * 
     * @throws InterruptedException thrown
     * 
     **/
    public void reset() throws InterruptedException {
    	shutDown();
    	// start new threads
    	ThreadPool._ThreadPool = new ThreadPool(this.listenerList, this.cleanupHandlerList);
    	// startThreads() reads _ThreadPool, so this starts the threads of the pool just assigned,
    	// not of this.
    	startThreads();
    }

    /**
     * Shuts down this ThreadPool.
     * 
     * @throws InterruptedException thrown
     * 
     **/
    public void shutDown() throws InterruptedException{
        try {
            // A copy is walked, because exiting threads remove themselves from poolThreads.
            Object[] threads = this.poolThreads.toArray();
            for (int i = 0; i < threads.length; i++) {
                ThreadPoolThread actThread = (ThreadPoolThread) threads[i];
                // Clearing shouldRun before interrupt() means a worker woken from waitFor() exits
                // its loops instead of taking another request.
                actThread.shouldRun = false;
                actThread.interrupt();
            }           
            // set terminated flag, so no more objects can be added 
            this.terminated = true;
        } catch (Exception ex) {
            log.warning("Incident while shutting down client thread pool", ex);
        }
    }
    
    /**
     * Wait for all pool threads to be done, then optionally shuts down this ThreadPool.
     * 
     * @param terminate
     *            If true, shuts down this ThreadPool
     * 
     * @throws InterruptedException
     *             thrown
     * 
     **/
    public void waitForAll(boolean terminate) throws InterruptedException {
        try {
            if (this.semaphore.acquire()) {
                // The loop re-checks because the empty condition is signalled whenever a worker
                // finds the queue empty, and new requests may have arrived in between.
                while (this.requests.size() != 0 || this.activeRequests != 0) {
                    this.empty.waitFor();
                }

                if (terminate) {
                    for (int i = 0; i < this.poolThreads.size(); i++) {
                        ((ThreadPoolThread) this.poolThreads.get(i)).shouldRun = false;
                    }

                    // Broadcast wakes every idle worker so that each sees shouldRun false and
                    // leaves its run loop. Unlike shutDown(), no thread is interrupted, so tasks
                    // already running finish.
                    this.available.broadcast();

                    // set terminated flag, so no more objects can be added
                    this.terminated = true;
                }
            }
        } finally {
            this.semaphore.release();
        }
    }

    /**
     * Wait for all pool threads to be done, without terminating them.
     * 
     * @throws InterruptedException
     *             thrown
     * 
     **/
    public void waitForAll() throws InterruptedException {
        this.waitForAll(false);
    }

    /**
     * Is there any pending work ?.<p>
     * 
     * @return boolean true if there is any pending work
     * 
     **/
    public boolean isBusy() {
        return this.isBusy(null);
    }

    /** Is there any pending work for a certain owner ?.<p>
     * 
     * @param owner
     *            The work ownership
     * 
     * @return boolean true if there is any pending work for a certain owner
     * 
     **/
    public boolean isBusy(Object owner) {
        return this.getRequests(owner) != 0;
    }

    /**
     * Event notification bullet for thread pool events on AWT event queue.
     * 
     **/
    private static class ThreadPoolEventBullet implements Runnable {
        private ThreadPoolListener listener;
        ThreadPoolEvent event;

        /**
         * Creates a new Runnable responsible to notify {@link ThreadPoolListener}s about a {@link ThreadPoolEvent}.
         * 
         * @param listener
         *            the thread pool listener to notify
         * @param event
         *            the event to fire
         * 
         **/
        public ThreadPoolEventBullet(ThreadPoolListener listener, ThreadPoolEvent event) {
            this.listener = listener;
            this.event = event;
        }

        /**
         * Notifies the listener about the <code>ThreadPoolEvent<code>.
         * 
         **/
        public void run() {
            this.listener.poolStateChanged(event);
        }
    }

    /**
     * Event notification bullet for change events on AWT event queue.
     * 
     **/
    private static class ChangeEventBullet implements Runnable {
        private ChangeListener listener;
        ChangeEvent event;

        /**
         * Creates a new ChangeEventBullet object.
         * 
         * @param listener
         *            The change listener to notify
         * @param event
         *            The change event object
         * 
         **/
        public ChangeEventBullet(ChangeListener listener, ChangeEvent event) {
            this.listener = listener;
            this.event = event;
        }

        /**
         * Notifies the listeners.
         * 
         **/
        public void run() {
            this.listener.stateChanged(event);
        }
    }

    /**
     * Represents one request.
     * 
     * 
     **/
    private static class ThreadPoolRequest {
        /** Request.<p> */
        protected Task task;

        /** Request lock (if wait until done).<p> */
        protected Object lock;

        /** Request owner instance. <code>null</code> for no owner<p> */
        protected Object owner;

        /**
         * Construct a new request.
         * 
         * @param task
         *            Object to execute
         * @param lock
         *            Monitor object to wait/notify on until the request is 'done'
         * @param aOwner
         *            The Request owner (<code>null</code> for no owner)
         * 
         **/
        ThreadPoolRequest(Task task, Object lock, Object aOwner) {
            this.task = task;
            this.lock = lock;
            this.owner = aOwner;
        }
    }

    /**
     * Represents a thread of the pool.
     * 
     * 
     **/
    private class ThreadPoolThread extends Thread {
        /** Creating pool.<p> */
        protected ThreadPool parent;

        /** Shall the thread stay alive?.<p> */
        volatile boolean shouldRun = true;

        /**
         * Preparing a new thread.
         * 
         * @param group
         *            Threads group
         * @param parent
         *            The creating pool
         * @param i
         *            Thread index
         * 
         **/
        ThreadPoolThread(ThreadGroup group, ThreadPool parent, int i) {
            super(group, "Pool-Thread-" + i);

            this.setPriority(MIN_PRIORITY);
            this.parent = parent;
        }

        /**
         * Let the thread work.
         * 
         */
        public void run() {
            ThreadPoolRequest poolRequest = null;

            while (this.shouldRun) {
                try {
                    if (this.parent.semaphore.acquire()) {
                        // A worker leaves this loop holding one dequeued request or after
                        // shouldRun has turned false. It waits on available while the queue is
                        // empty.
                        while (poolRequest == null && this.shouldRun) {
                            // check for new requests
                            if (this.parent.requests.size() > 0) {
                                poolRequest = (ThreadPoolRequest) this.parent.requests.elementAt(0);
                                this.parent.requests.removeElementAt(0);
                                this.parent.activeRequests++;

                                // The owner count is lowered at dequeue time, so isBusy(owner) may
                                // already be false while this task is still running.
                                if (poolRequest.owner != null) {
                                    ThreadPool.this.decreaseOwner(poolRequest.owner);
                                }
                            }

                            // nothing to do!
                            if (poolRequest == null) {
                                try {
                                    this.parent.available.waitFor();
                                } catch (Exception ex) {
                                    ExceptionUtil.handleIgnoredException(ex);
                                }
                            }
                        }
                    }
                } finally {
                    this.parent.semaphore.release();
                }

                this.yield();

                // A request already dequeued is run even if shouldRun was cleared meanwhile, so
                // it is neither lost nor left counted in activeRequests.
                if (poolRequest != null) {
                    try {
                        // Exceptions from the task are logged and the worker keeps serving. Errors
                        // that are not Exceptions escape to LoggingThreadGroup and end this
                        // thread.
                        poolRequest.task.getRunnable().run();
                    } catch (Exception ex) {
                        log.error("Cannot perform scheduled task", ex);
                    }

                    this.yield();

                    try {
                        // acquire to check for other requests, and to notify the pool if not busy
                        this.parent.semaphore.acquire();
                        this.parent.activeRequests--;

                        // notify listeners about pool changes
                        if (poolRequest.owner != null) {
                            // BECAME_IDLE fires once the owner has no queued requests left. Other
                            // threads may still be running tasks for it.
                            if (ThreadPool.this.getRequests(poolRequest.owner) == 0) {
                                ThreadPool.this.firePoolEvent(new ThreadPoolEvent(this, ThreadPoolEvent.BECAME_IDLE,
                                        poolRequest.owner));
                            }
                        } else {
                            if (this.parent.requests.size() == 0) {
                                ThreadPool.this.firePoolEvent(new ThreadPoolEvent(this, ThreadPoolEvent.BECAME_IDLE));
                            }
                        }

                        if (this.parent.requests.size() == 0) {
                            this.parent.empty.signal();
                        }

                    } finally {
                        // Task change events fire while the semaphore is still held. A listener
                        // invoked synchronously here therefore runs under the pool lock.
                        ThreadPool.this.fireStateChanged(poolRequest.task.getChangeEvent(), poolRequest.task
                                .getEventListenerList(), poolRequest.task.isEventQueueDispatched());
                        this.parent.semaphore.release();
                    }

                    // notify request processing done
                    if (poolRequest.lock != null) {
                        // This wakes any thread waiting on the request's lock object. The public
                        // addRequest methods always pass null, so this happens only for requests
                        // added with a lock.
                        synchronized (poolRequest.lock) {
                            poolRequest.lock.notifyAll();
                        }
                    }

                    // Clearing the request lets the next iteration fetch new work.
                    poolRequest = null;
                }
            }

            this.yield();

            try {
                // inform cleanup handler about the termination of thread
                Iterator iter = ThreadPool.this.cleanupHandlerList.iterator();
                IThreadCleanup actHandler = null;

                while (iter.hasNext()) {
                    actHandler = (IThreadCleanup) iter.next();
                    actHandler.cleanup();
                }
            } catch (Exception ex) {
                log.error("Error while executing thread cleanup handler", ex);
            } finally {
                // This runs in finally so a terminated thread always leaves poolThreads, even if a
                // handler fails.
                this.parent.poolThreads.remove(this);
            }
        }
    }

    /**
     * {@link ThreadGroup} implementation that writes an {@link Logger} error about uncaught Exceptions
     */
    private static class LoggingThreadGroup extends ThreadGroup {
        private static final Logger log = Logger.getLogger(LoggingThreadGroup.class);

        /**
         * Create a new LoggingThreadGroup.
         * 
         * @param name
         *            The ThreadGroup name
         */
        LoggingThreadGroup(String name) {
            super(name);
        }

        /**
         * Called when an uncaught exception occurs, writes an error entry with the stack trace
         * 
         * @param t
         *            The Thread
         * @param e
         *            The Exception
         * @see java.lang.ThreadGroup#uncaughtException(Thread, Throwable)
         */
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // ThreadDeath is the normal result of Thread.stop and is not logged as an error. The
            // default handling below still runs for every throwable.
            if (!(e instanceof ThreadDeath)) {
                log.error("Uncaught exception in thread group " + this.getName() + ".", e);
            }

            super.uncaughtException(t, e);
        }
    }
}

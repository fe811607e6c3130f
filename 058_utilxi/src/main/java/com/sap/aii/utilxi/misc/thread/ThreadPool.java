package com.sap.aii.utilxi.misc.thread;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * ThreadPool is a shared collection of Threads that can be used
 * by anyone.<br>
 * The mechanism is: Each client prepares the tasks to be executed (for example in the form of Runnables) and calls
 * {@link #addRequest(Task)}, passing this information to the pool. One of the threads in the pool will pick up
 * the request and invoke the runnable.
 * A request may have an owner which can be any object. A typical owner is a Frame or Canvas for which the tasks
 * are executed.
 * The Requests are stored internally in a FIFO queue and will be executed in the order they were
 * added.
 *
 *
 */
public class ThreadPool {

  /**
   * The default number of threads that will be created in the pool.
   */
  public static final int DEFAULT_THREAD_COUNT = 20;

  /**
   * The default name of threads that will be created in the pool.
   */
  public static final String DEFAULT_THREAD_NAME = "ClientThreadPool";

  /**
   * Logger of class ThreadPool.
   */
  protected Logger log = null;

  /**
   * The FIFO queue of ThreadPoolRequest. Reads and writes go through semaphore.
   */
  protected Vector requests = null;

  /**
   * Maps each owner to an Integer count of its queued requests. An owner with no queued requests
   * has no entry, never a zero entry.
   */
  private HashMap map = null;

  /**
   * Semaphore to synchronize access to the requests vector.
   */
  protected Semaphore semaphore = null;
  /**
   * Signalled once for each added request, and broadcast when waitForAll terminates the threads.
   */
  protected Condition available = null;
  /**
   * Signalled by a pool thread when the queue becomes empty after a task completes. waitForAll
   * waits on it.
   */
  protected Condition empty = null;
  private boolean terminated = false;
  /**
   * Number of requests taken from the queue whose task has not completed yet.
   */
  private int running = 0;
  private ThreadGroup threadGroup = null;

  private EventListenerList listenerList = null;

  /**
   * Static and shared across resets, so a handler survives reset.
   */
  protected static IThreadCleanup cleanupHandler = null;

  private static ThreadPool _ThreadPool = null;

  protected Vector poolThreads = null;

  /**
   * Creates a ThreadPool. The constructor is private to enforce a Singleton.
   */
  private ThreadPool() {
    this(new EventListenerList());
  }

  private ThreadPool(EventListenerList evList) {
    this.listenerList = evList;
    log = Logger.getLogger(ThreadPool.class.getName());
    this.requests = new Vector();
    this.map = new HashMap();
    this.semaphore = new Semaphore(null);
    this.available = new Condition(semaphore);
    this.empty = new Condition(semaphore);
    this.threadGroup = new ThreadGroup(ThreadPool.DEFAULT_THREAD_NAME);
    this.poolThreads = new Vector();
  }    // </init>




  /**
   * Gets the thread pool singleton.
   * Creates the thread pool if does not exist.
   * @return the tread pool singleton
   */
  public static synchronized ThreadPool getInstance() {
    // The method is synchronized, so concurrent first calls create and start only one pool.
    if (ThreadPool._ThreadPool == null) {
      _ThreadPool = new ThreadPool();
      _ThreadPool.startThreads();
    }
    return ThreadPool._ThreadPool;
  }

   private void startThreads() {
     //Create threads for the current singleton and add them to its thread group
     ThreadPoolThread actThread = null;
     for (int i = 0; i < ThreadPool.DEFAULT_THREAD_COUNT; i++) {
       // The singleton is passed both as pool and as parent; the thread uses both fields for the
       // same object.
       actThread = new ThreadPoolThread(ThreadPool._ThreadPool, ThreadPool._ThreadPool.threadGroup, ThreadPool._ThreadPool, i);
       ThreadPool._ThreadPool.poolThreads.add(actThread);
       actThread.start();
     }
   }

  /**
   * Registers a handler that each pool thread invokes
   * before it ends.
   */
  public static void registerCleanupHandler(IThreadCleanup handler){
    // Calling this creates and starts the pool if it does not yet exist.
    ThreadPool.getInstance().setCleanupHandler(handler);
  }

  private void setCleanupHandler(IThreadCleanup handler) {
    ThreadPool.cleanupHandler = handler;
  }

  /**
   * Gets the number of requests pending for the given owner.
   * @param owner the owner to be checked
   * @return the number of requests pending for the owner
   */
  protected int getRequests(Object owner) {
    int result = 0;
    // Owner counts are read without acquiring the semaphore. Callers in this class already hold
    // it, except the acquire in the worker, whose result goes unchecked.
    if (owner != null) {
        final Object ownedObjects = map.get(owner);
        if (ownedObjects != null) {
          result = ((Integer) ownedObjects).intValue();
        }
    }
    else {
      // With a null owner the result is the total queue length. If acquire fails, the result is 0.
      if (semaphore.acquire()) {
        result = requests.size();
        semaphore.release();
      }
    }
    return result;
  }    // </getRequests>

  /**
   * Notifies the listeners that are registered for ChangeEvent.
   * @param event the event to be notified
   * @param listenersPool which listeners to notify
   * @param dispatchToEventQueue true if the event has to be dispatched
   * to the swing event queue, false otherwise
   */
  protected void fireStateChanged(ChangeEvent event, EventListenerList listenersPool, boolean dispatchToEventQueue) {
      if (event == null || listenersPool == null) {
          return;
      }
      final EventListener[] listeners
                = listenersPool.getListeners(ThreadPool.changeListenerClass == null ?
                                             ThreadPool.changeListenerClass = ThreadPool.classForName("javax.swing.event.ChangeListener") :
                                             ThreadPool.changeListenerClass);
      for (int i = 0; i < listeners.length; i++) {
         if (dispatchToEventQueue) {
          // Queued delivery runs the listener later on the Swing event thread. Direct delivery
          // runs it on the calling thread, for pool threads while the semaphore is held.
          SwingUtilities.invokeLater(new ThreadPool.ChangeEventBullet((ChangeListener) listeners[i], event));
         }
         else {
          ((ChangeListener) listeners[i]).stateChanged(event);
         }
      }
  } // </fireStateChanged>

  /**
   * Notifies the listeners that are registered for ThreadPoolEvent.
   * @param event the event to notify
   */
  protected void firePoolEvent(ThreadPoolEvent event) {
      if (event == null) {
          return;
      }
      final EventListener[] listeners
                = listenerList.getListeners(ThreadPool.threadPoolListenerClass == null ?
                                            ThreadPool.threadPoolListenerClass = ThreadPool.classForName("com.sap.aii.utilxi.misc.thread.ThreadPoolListener") :
                                            ThreadPool.threadPoolListenerClass);
      for (int i = 0; i < listeners.length; i++) {
        // Pool events always go through the Swing event queue, so listeners never run inside the
        // pool's lock.
        SwingUtilities.invokeLater(new ThreadPool.ThreadPoolEventBullet((ThreadPoolListener) listeners[i], event));
      }
  } // <firePoolEvent>

  /**
   * Adds a change listener.
   * @param l the change listener to add
   */
  public void addChangeListener(ChangeListener l) {
      this.listenerList.add(ThreadPool.changeListenerClass == null ?
                            ThreadPool.changeListenerClass = ThreadPool.classForName("javax.swing.event.ChangeListener") :
                            ThreadPool.changeListenerClass, l);
  }

  /**
   * Adds a thread pool listener.
   * @param l the listener to add
   */
  public void addThreadPoolListener(ThreadPoolListener l) {
      this.listenerList.add(ThreadPool.threadPoolListenerClass == null ?
                            ThreadPool.threadPoolListenerClass = ThreadPool.classForName("com.sap.aii.utilxi.misc.thread.ThreadPoolListener") :
                            ThreadPool.threadPoolListenerClass, l);
  }

  /**
   * Removes a change listener.
   * @param l the change listener to remove
   */
  public void removeChangeListener(ChangeListener l) {
      this.listenerList.remove(ThreadPool.changeListenerClass == null ?
                               ThreadPool.changeListenerClass = ThreadPool.classForName("javax.swing.event.ChangeListener") :
                               ThreadPool.changeListenerClass , l);
  }

  protected void decreaseOwner(Object owner) {
    int r = 0;
    if (owner != null) {
       r = getRequests(owner);
       // A count of 1 goes to 0 and the entry is removed, so getRequests then returns 0 through
       // the null path.
       if (--r > 0) {
          map.put(owner, new Integer(r));
       } else {
          map.remove(owner);
       }
    }
  }

  private void increaseOwner(Object owner) {
    int r = 0;
    if (owner != null) {
      r = getRequests(owner);
      map.put(owner, new Integer(++r));
    }
  }

  /**
   * Adds a request to the pool.
   * The request will be registered internally.
   * Returns immediately. The task will be executed by some thread when it gets there.
   * The object parameter will be notified after the task was processed.
   *
   * @param task the <code>Task</code> containing all information needed
   *        by one of the threads in the pool to perform the task
   * @param monitor if this parameter is specified it may be notified when the task was processed
   *
   */
  private void add(Task task, Object monitor, Object owner) {
    try {
      if (this.semaphore.acquire()) {
        // Throwing here still releases the semaphore through finally.
        if (this.terminated) {
          throw new IllegalStateException("Thread pool has shut down");
        }
        requests.addElement(new ThreadPoolRequest(task, monitor, owner));
        increaseOwner(owner);
        if (owner != null) {
          // A count of 1 right after the increment means this owner had nothing queued before this
          // request. Example: 0 queued becomes 1 queued, so BECAME_BUSY fires.
          if (getRequests(owner) == 1) {
          // the owner has just started to use the pool
            firePoolEvent(new ThreadPoolEvent(this, ThreadPoolEvent.BECAME_BUSY, owner));
          }
        }
        else if (requests.size() == 1) {
          // the pool has become busy
          firePoolEvent(new ThreadPoolEvent(this, ThreadPoolEvent.BECAME_BUSY));
        }
        available.signal();
      }
    }
    finally {
      semaphore.release();
    }
  } // </add>

  /**
   * Adds a request to the pool. The request will be registered internally.
   * Returns immediately; the task will be executed by some thread when it gets there.
   * @param task the task to be registrated.
   */
  public void addRequest(Task task, Object owner) {
    add(task, null, owner);
  }

  /**
   * Adds a request to the pool. The request will be registered internally.
   * Returns immediately; the task will be executed by some thread when it gets there.
   * @param task the task to be registrated.
   */
  public void addRequest(Task task) {
    add(task, null, null);
  }

  /**
   * Shuts down the ThreadPool. For each thread in the pool the <code>shouldRun</code> variable
   * is set to <code>false</code> and the thread is interrupted. Each thread shuts down after finishing
   * the execution of the current task. ThreadPool is not usable after the shutdown.
   *
   * @throws InterruptedException
   */
  public void shutDown() throws InterruptedException {
    try {
      Object[] threads = poolThreads.toArray();
      for (int i = 0; i < threads.length; i++) {
         ThreadPoolThread actThread = (ThreadPoolThread) threads[i];
         // Only interrupt wakes threads here; available is not broadcast. The Condition behaviour
         // on interrupt decides whether waiting threads exit.
         actThread.shouldRun = false;
         actThread.interrupt();
      } // </for>
      // Set after the loop and without the semaphore, so an add running at the same time may still
      // enqueue.
      terminated = true;
    }
    catch (Exception ex) {
      log.warning("Incident while shutting down client thread pool", ex);
    }  // </catch>
  }

  /**
   * Shuts down this pool and creates a new ThreadPool singleton
   * that keeps the registered listeners.
   */
  public void reset() throws InterruptedException {
    shutDown();
    // The old instance is shut down but stays usable by anyone holding a reference. The new
    // instance shares listenerList, so listeners carry over.
    _ThreadPool = new ThreadPool(listenerList);
    startThreads();
  } // </reset>

  /**
   * Waits until all tasks in the pool are processed.
   * @param terminate whether to terminate the threads after all requests are processed
   * @exception InterruptedException
   */
  public void waitForAll(boolean terminate) throws InterruptedException {
    try {
      if (this.semaphore.acquire()) {
        while (true) {
          // The queue can be empty while tasks are still running, so the running count is checked
          // as well.
          if (requests.size() == 0 && running == 0) {
            if (terminate) {
              for (int i = 0; i < poolThreads.size(); i++) {
                ((ThreadPoolThread) poolThreads.get(i)).shouldRun = false;
              } // </for>
              // Broadcasting wakes idle threads parked on available, so they can see shouldRun set
              // to false and exit.
              available.broadcast();
              terminated = true;
            }
            return;
          }
          else {
            empty.waitFor();
          } // </if>
        } // </while>
      } // </if>
    } // </try>
    finally {
      semaphore.release();
    } // </finally>
  } // </waitForAll>

  /**
   * Waits until all tasks in the pool are processed.
   * @exception InterruptedException
   */
  public void waitForAll() throws InterruptedException {
    waitForAll(false);
  } // </waitForAll>

  /**
   * Checks whether there is any request in the pool, that has to be processed.
   * Currently always returns true.
   * @return true
   */
  public synchronized boolean isBusy() {
    return true;
  }

   /**
   * Thread subclass to be used internally in the enclosing ThreadPool.
   */
  private static class ThreadPoolThread extends Thread {

    protected ThreadPool parent;

    /**
     * Set on calling shutdown:
     * If false the thread stops after finishing the current job
     */
    volatile boolean shouldRun;

    private final ThreadPool pool;

    /**
     * Creates a new ThreadPoolThread with the minimum priority.
     * @param poolParam the enclosing (parent) pool
     * @param group the group this Thread will
     *        initially belong to
     * @param parentParam the ThreadPool object this thread belongs to
     */
    ThreadPoolThread(ThreadPool poolParam, ThreadGroup group, ThreadPool parentParam, int i) {
      // Threads get names from Pool-Thread-0 to Pool-Thread-19 and run at minimum priority.
      super(group, "Pool-Thread-" + i);
      this.pool = poolParam;
      this.shouldRun = true;
      this.setPriority(Thread.MIN_PRIORITY);
      this.parent = parentParam;
    }

    /**
     * Main execution method.
     */
    public void run() {
      ThreadPoolRequest poolRequest = null;
      // The loop re-reads shouldRun on every pass, so a thread whose flag is cleared ends after
      // its current task. Until then, a thread parked on available stays parked unless something
      // signals or broadcasts it.
      while (this.shouldRun) {
        try {
          if (this.parent.semaphore.acquire()) {
            // The request is taken while the semaphore is held, so one queued request goes to
            // exactly one thread. The loop waits on available until a request shows up or
            // shouldRun becomes false.
            while (poolRequest == null && shouldRun) {
              if (this.parent.requests.size() > 0) {
                poolRequest = (ThreadPoolRequest) this.parent.requests.elementAt(0);
                // The head of the queue is always taken first, which keeps execution in FIFO
                // order. The owner count drops at dequeue time, not after the task has run.
                this.parent.requests.removeElementAt(0);  // remove the request
                this.parent.running++;
                if (poolRequest.owner != null) {
                  this.pool.decreaseOwner(poolRequest.owner);
                }
              } // </if>
              // if we do not have a request we have to wait for change notification
              if (poolRequest == null) {
                try {
                  this.parent.available.waitFor();
                }
                catch (Exception ex) {}
              } // </if>
            } // </while>
          } // </if>
        } // </try>
        finally {
          this.parent.semaphore.release();
        } // </finally>
        // A request that was already dequeued is run even if shouldRun was cleared while the thread
        // waited. That request's owner count has already been lowered.
        if (poolRequest != null) {
          try {
            poolRequest.task.getRunnable().run();
          } // </try>
          catch (Exception ex) {
            this.pool.log.error("Cannot perform sheduled task", ex);
          }
          try {
            // The return value of acquire is ignored here, yet the finally block still releases
            // the semaphore.
            this.parent.semaphore.acquire();
            this.parent.running--;
            // Notify listeners that the pool has become idle
            if (poolRequest.owner != null) {
              // The owner count was lowered at dequeue, so zero here means no further request from
              // this owner is queued. Another thread may still be running a task for that owner.
              if (this.pool.getRequests(poolRequest.owner) == 0) {
                // the owner has no more pending requests
                this.pool.firePoolEvent(new ThreadPoolEvent(this, ThreadPoolEvent.BECAME_IDLE, poolRequest.owner));
              }
            }
            else if (this.parent.requests.size() == 0) {
              // the pool has no more pending requests
              this.pool.firePoolEvent(new ThreadPoolEvent(this, ThreadPoolEvent.BECAME_IDLE));
            }
            // Signalling empty while the queue is empty and no task is running lets waitForAll
            // re-check and return.
            if (this.parent.requests.size() == 0 && this.parent.running == 0) {
              this.parent.empty.signal();
            }
          }
          finally {
            // The change event fires in finally, so listeners are notified even when the
            // idle-event code throws. It fires while the semaphore is still held, which is why a
            // direct, non-queued listener call runs under the pool's lock.
            this.pool.fireStateChanged(poolRequest.task.getChangeEvent(),poolRequest.task.getEventListenerList(), poolRequest.task.isEventQueueDispatched());
            this.parent.semaphore.release();
          }
          // wake up the threads waiting on the request's lock, if any
          if (poolRequest.lock != null) {
            // the monitor is acquired first, so notifyAll
            // will not raise a monitor state exception
            synchronized (poolRequest.lock) {
              poolRequest.lock.notifyAll();
            } // </notifyAll>
          } // </if>
          poolRequest = null;
        } // </if>
      } // </while>
      // clean up call is performed here before the thread ends
      if (cleanupHandler != null) {
        cleanupHandler.cleanup();
      } //</if>
      // The thread removes itself from poolThreads on exit; shutDown walks a copy of this Vector,
      // so these removals make it skip no thread.
      this.parent.poolThreads.remove(this);
    } // </run>
  } // </ThreadPoolThread>

  /**
   * A request that will be added internally to a vector by the thread pool. Contains all
   * data needed to execute the task.
   * No getters/setters needed here as this is an internal class.
   */
  private static class ThreadPoolRequest {

    /**
     * The task that has to be performed, described in {@link Task}
     */
    protected Task task;

    /**
     * The lock object that is notified after the task was processed
     */
    protected Object lock;

    /**
     * An object that identifies somebody in the outer world that
     * has requested the service.
     */
    protected Object owner;

    /**
     * Constructs an object
     * @param taskParam the task that has to be performed
     * @param lockParam the lock object that is notified after the task was processed
     * @param ownerParam the object that identifies somebody
     * in the outer world that has requested the service
     */
    ThreadPoolRequest(Task taskParam, Object lockParam, Object ownerParam) {
      this.task = taskParam;
      this.lock = lockParam;
      this.owner = ownerParam;
    } // </init>
  } // </ThreadPoolRequest>

  /**
   * Used for delivering events to the SwingUtilities event queue.
   */
  private static class ChangeEventBullet
         implements Runnable {

      private ChangeListener listener;
      ChangeEvent event;

      public ChangeEventBullet(ChangeListener listener, ChangeEvent event) {
        this.listener = listener;
        this.event = event;
      } // </init>

      public void run() {
        this.listener.stateChanged(event);
      } // </run>
  } // </ChangeEventBullet>

  /**
   * Used to deliver events in the event queue.
   */
  private static class ThreadPoolEventBullet
         implements Runnable {

    private ThreadPoolListener listener;
    ThreadPoolEvent event;

    public ThreadPoolEventBullet(ThreadPoolListener listener, ThreadPoolEvent event) {
      this.listener = listener;
      this.event = event;
    } // </init>

    public void run() {
      this.listener.poolStateChanged(event);
    } // </run>
  } // </ThreadPoolEventBullet>

  static Class changeListenerClass;
  static Class threadPoolListenerClass;

  /** Loads the class with the given name. */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // A missing listener class is treated as a linkage error, not a checked exception.
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  } // </classForName>
} // </ThreadPool>

package com.sap.aii.af.lib.util.concurrent;

import com.sap.aii.af.lib.trace.Trace;

/**
 * A lock is used to make a provate variable accessible from a single
 * thread only. Use this lock object with synchronzied blocks. To speed
 * the latency of locking reduce the use of objects (memory allocation).
 */
public class Lock {
  /**
   * Version string describing the version of the class when checked
   * into the SCM system.
   */
  public static final String VERSION_ID =
    "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/concurrent/Lock.java#1 $";

  /**
   * Trace facility to dump messages used solely in this class.
   */
  private static final Trace TRACE =
    new Trace(VERSION_ID);

  private boolean lock = false;

  /**
   * acquire
   * Wait forever until some other thread invokes the release method,
   * then take the lock.
   */
  public synchronized void acquire() {
    final String SIGNATURE = "acquire()";
    TRACE.entering(SIGNATURE);

    // A loop is used because notifyAll in release wakes every waiter and only one may take the
    // lock. The others, and any spurious wakeups, wait again.
    while (lock) {
      try {
        wait();
      } catch (InterruptedException ex) {
        TRACE.catching(SIGNATURE, ex);
      }
    }
    lock = true;

    TRACE.exiting(SIGNATURE);
  }

  /**
   * acquire
   * Wait once for at most the given time if the lock is taken.
   *
   * @param wait long
   * @return true if the lock was acquired
   */
  public synchronized boolean acquire(long wait) {
    final String SIGNATURE = "acquire(long wait)";
    TRACE.entering(SIGNATURE, new Long(wait));

    // This waits only once. If another waiter took the lock first, or the timeout ran out, it
    // returns false rather than retrying.
    if (lock) {
      try {
        wait(wait);
      } catch (InterruptedException ex) {
        TRACE.catching(SIGNATURE, ex);
      }
      if (lock) {
        TRACE.exiting(SIGNATURE, new Boolean(false));
        return false;
      }
    }
    lock = true;

    TRACE.exiting(SIGNATURE, new Boolean(true));
    return true;
  }

  /**
   * release
   * Release a lock to all waiting threads.
   */
  public synchronized void release() {
    final String SIGNATURE = "release()";
      TRACE.entering(SIGNATURE);

    // Any thread may release, not just the holder. AbstractMultipleReadersOneWriter depends on
    // this, because its last reader may not be the first.
    lock = false;
    notifyAll();

    TRACE.exiting(SIGNATURE);
  }
}

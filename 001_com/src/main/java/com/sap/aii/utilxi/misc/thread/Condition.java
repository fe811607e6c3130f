package com.sap.aii.utilxi.misc.thread;

import com.sap.aii.utilxi.log.api.Logger;

/**
 * Condition class (similar to the condition in java.util.concurrent).<br>
 *
 */
public class Condition {
	private final Logger log = Logger.getLogger(Condition.class.getName());
	private final static String TXT_NOT_OWNER = "current thread not owner";

	private Semaphore sem;

	/**
	 * Creates a condition with a new semaphore owned by the current thread.
	 */
	public Condition() {
		// The new Semaphore() is owned by the thread that builds this Condition, so only that
		// thread can wait or broadcast until it releases.
		this(new Semaphore());
	}

	/**
	 * Creates a condition bound to the given semaphore.
	 */
	public Condition(Semaphore sem) {
		this.sem = sem;
	}

	/**
	 * Wait until another thread invokes the signal method or the broadcast
	 * method for this condition object.<br>
	 *
	 * @exception java.lang.InterruptedException
	 */
	public void waitFor() throws java.lang.InterruptedException {
		timedWait(this.sem, 0);
	}

	/**
	 * Wait until another thread invokes the signal method or the broadcast
	 * method for this condition object.<br>
	 *
	 * @param bf
	 *            another synchronization primitive
	 *
	 * @exception java.lang.InterruptedException
	 */
	public void waitFor(Semaphore bf) throws java.lang.InterruptedException {
		timedWait(bf, 0);
	}

	/**
	 * Wait until another thread invokes the signal method or the broadcast
	 * method for this condition object or the specified waiting time elapses.
	 * This method has the same effect as timedWait(sem, t) with the semaphore
	 * of this condition.<br>
	 *
	 * @param t
	 *            the maximum time to wait in miliseconds.
	 *
	 * @exception java.lang.InterruptedException
	 */
	public void timedWait(int t) throws InterruptedException {
		timedWait(sem, t);
	}

	/**
	 * Wait until another thread invokes the signal method or the broadcast
	 * method for this condition object or the specified waiting time t
	 * elapses. The semaphore is fully released while waiting and
	 * re-acquired the same number of times afterwards.<br>
	 *
	 * @param bf
	 *            another synchronization primitive
	 * @param t
	 *            the maximum time to wait in miliseconds.
	 *
	 * @exception java.lang.InterruptedException
	 */
	public void timedWait(Semaphore bf, int t) throws InterruptedException {
		int i = 0;
		InterruptedException ie = null;
		// The condition monitor is taken before the semaphore is released, so a signal sent after
		// the release cannot slip in before wait() starts listening.
		synchronized (this) {
			if (bf.getSemaphoreOwner() != Thread.currentThread()) {
				throw new IllegalMonitorStateException(TXT_NOT_OWNER);
			} else {
				// Releases every reentrant hold and counts them in i, e.g. held 3 times gives i =
				// 3, so the exact depth can be restored afterwards.
				while (bf.getSemaphoreOwner() == Thread.currentThread()) {
					i++;
					bf.release();
				}
				try {
					// t = 0 waits without a time limit. Wakeups may be spurious or timed out, and
					// the caller cannot tell which, so the condition must be rechecked.
					wait(t);
				} catch (InterruptedException e) {
					// The interrupt is held back until the semaphore is re-acquired, so the caller
					// never leaves without its holds.
					ie = e;
				}
				while (i > 0) {
					i--;
					// Called while holding this condition's monitor. acquire blocks until the
					// semaphore is free, and other threads cannot signal this condition meanwhile.
					bf.acquire();
				}
				if (ie != null) {
					throw ie;
				}
			}
		}
	}

	/**
	 * Wakes up one of the threads waiting on this condition object, if any.<br>
	 * If there are several threads waiting on the condition object just one
	 * waiting thread terminates its wait.
	 */
	public void signal() {
		signal(sem);
	}

	/**
	 * Wakes up one of the threads waiting on this condition object, if any.<br>
	 * If there are several threads waiting on the condition object just one
	 * waiting thread terminates its wait.
	 */
	public synchronized void signal(Semaphore bf) {
		// Unlike broadcast, this does not check ownership, and bf is ignored.
		notify();
	}

	/**
	 * Wakes up <B>all</B> the threads waiting on this condition object.<br>
	 * <B>IMPORTANT</B>: This method must be invoked only by a thread which owns
	 * the semaphore of this condition.
	 */
	public void broadcast() {
		broadcast(sem);
	}

	/**
	 * Wakes up <B>all</B> the threads waiting on this condition object.<br>
	 * <B>IMPORTANT</B>: This method must be invoked only by a thread which owns
	 * the given synchronization primitive.
	 */
	public synchronized void broadcast(Semaphore bf) {
		if (bf.getSemaphoreOwner() != Thread.currentThread()) {
			throw new IllegalMonitorStateException(TXT_NOT_OWNER);
		} else {
			notifyAll();
		}
	}
}

package com.sap.aii.utilxi.misc.thread;

import com.sap.aii.utilxi.log.api.Logger;

/**
 * 
 *  This class implements a semaphore.
 *  If the same thread asks for a lock, the lock is acquired.
 */
public class Semaphore {
	private final Logger log = Logger.getLogger(Semaphore.class.getName());

	/**
	 * A null thread means unlocked. The no-argument constructor starts the semaphore locked by its
	 * creator with busyCount 1.
	 */
	protected Thread thread = null;
	protected int busyCount = 0;

	/**
	 * Creates a semaphore owned by the given thread.
	 */
	public Semaphore(Thread thread) {
		this.thread = thread;
	}

	/**
	 * Creates a semaphore owned by the current thread.
	 */
	public Semaphore() {
		this(Thread.currentThread());
		this.busyCount = 1;
	}

	/**
	 * Acquire a lock for reentrant access.
	 *
	 * Note, if the same thread asks for a lock more than once, the lock is
	 * acquired more than once.
	 *
	 * Force the current thread to wait for acquiring the lock
	 */
	public synchronized boolean acquire() {
		return acquire(true); // is reentrant
	}

	/**
	 * Acquire a lock for reentrant or not reentrant access.
	 *
	 * Forces the current thread to wait for acquiring the lock.
	 *
	 * @param reEntrant
	 *            true for reentrant semaphore, false oddwise
	 * @return false if waiting was interrupted at least once
	 */
	public synchronized boolean acquire(boolean reEntrant) {
		boolean result = true;
		// Loops because notifyAll wakes every waiter and only one can win.
		while (!tryAcquire(reEntrant)) {
			try {
				// An interrupt is logged and waiting continues, so this call always ends holding
				// the lock. false only reports that an interrupt happened, and the interrupt
				// status is cleared.
				wait();
			} catch (Exception e) {
				log.warning("Cannot acquire semaphore", e);
				result = false;
			}
		}
		return result;
	}

	/**
	 * Try to acquire a lock for reentrant access.
	 *
	 * Note, if the same thread asks for a lock more than once, the lock is
	 * acquired more than once.
	 *
	 * not forces the current thread to wait for acquiring the lock
	 */
	public synchronized boolean tryAcquire() {
		return tryAcquire(true); // is reentrant
	}

	/**
	 * Try to acquire a lock for reentrant or not reentrant access.
	 *
	 * Without reentrance the lock is refused while it is held, even by the
	 * current thread.
	 *
	 * not forces the current thread to wait for acquiring the lock
	 *
	 * @param reEntrant
	 *            true for reentrant semaphore, false oddwise
	 */
	public synchronized boolean tryAcquire(boolean reEntrant) {
		boolean result = false;

		// Non-reentrant mode refuses even the owner while busyCount is above 0.
		if (!reEntrant && busyCount > 0) {
			// The semaphore is busy and we abandon if we are not reentrant
			result = false;
		} else if (this.thread == null) {
			// If there is no locker, go ahead
			this.thread = Thread.currentThread();
			this.busyCount = 1;
			result = true;
		} else if (this.thread == Thread.currentThread()) {
			// Increase the lock counter for the reentrant semaphore
			this.busyCount++;
			result = true;
		}
		return result;
	}

	/**
	 * Release the lock acquired by acquire().
	 *
	 * Note, a given lock may be passed several times but it must be released
	 * the same number of times.
	 */
	public synchronized void release() {
		// A release by a non-owner is silently ignored. If the owner releases at count 0, the
		// count goes negative and the lock is never freed.
		if (this.thread == Thread.currentThread()) {
			--busyCount;
			if (busyCount == 0) {
				this.thread = null;
				notifyAll();
			}
		}
	}

	/**
	 * @return the current thread which has access to the semaphore.
	 */
	public synchronized Thread getSemaphoreOwner() {
		return this.thread;
	}
}

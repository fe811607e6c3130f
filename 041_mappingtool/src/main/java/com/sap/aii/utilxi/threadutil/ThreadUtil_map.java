package com.sap.aii.utilxi.threadutil;

/**
 * Names the threads of a mapping run. The parser thread and the output thread of one run get
 * names with the same number, so their log entries can be matched; a ticket gives the thread its
 * old name back.
 */
public final class ThreadUtil_map {

	/**
	 * Guards counter, so two runs that start at the same time get different numbers.
	 */
	private static final Object COUNTER_SYNC = new Object();
	private static int counter = 0;

	private ThreadUtil_map() {
	}

	/**
	 * Renames the current thread to {@code prefix} followed by a number unique for
	 * {@code name} and {@code name} itself, e.g. "output#3[main]".
	 *
	 * @param prefix	The role of the thread, e.g. "parser" or "output".
	 * @param name	The name of the thread that started the run.
	 * @return	A ticket that restores the old name.
	 */
	public static ThreadNameTicket setUniqueThreadNamePO(String prefix, String name) {
		Thread current = Thread.currentThread();
		String oldName = current.getName();
		int id;
		synchronized (COUNTER_SYNC) {
			// Pre-increment, so the first number is 1. The counter is an int and wraps to negative
			// values after Integer.MAX_VALUE calls.
			id = ++counter;
		}
		current.setName(prefix + "#" + id + "[" + name + "]");
		// The ticket holds the thread object itself, not the current thread at restore time.
		return new ThreadNameTicket(current, oldName);
	}

	/**
	 * Remembers the name a thread had before it was renamed.
	 */
	public static final class ThreadNameTicket {
		private final Thread thread;
		private final String oldName;

		ThreadNameTicket(Thread aThread, String anOldName) {
			thread = aThread;
			oldName = anOldName;
		}

		/** Gives the thread its old name back. */
		public void restoreThreadName() {
			// Renames the captured thread even when called from another thread.
			thread.setName(oldName);
		}
	}
}

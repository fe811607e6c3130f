package com.sap.aii.af.lib.util.system;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.StringUtil;

/**
 * Implements a set of static utility functions for creating unique thread names.
 * These utility functions ensure that name patterns for certain adapter threads follow a well defined scheme
 *
 */
public class ThreadUtil
{
	private final static String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/system/ThreadUtil.java#1 $";
	private final static Trace TRACE = new Trace(VERSION_ID);

	private final static Object counterSync_ = new Object();

	private static int threadId_ = 0;


	/**
	 * Do not instanciate
	 */
	private ThreadUtil()
	{
	}

	/**
	 * just sleeps for the given time, returns prematurely if interrupted.<br>
	 * Restarts the sleep if it ended before the given time has passed.
	 * @param ms number of milliseconds to sleep.
	 */
	public static void safeSleep(final long ms)
	{
		final String SIGNATURE = "safeSleep(long)";

		TRACE.entering(SIGNATURE, new Long(ms));

		final long start = System.currentTimeMillis();
		long now;

		// The loop restarts the sleep if it returns early, so the total sleep is at least ms
		// unless the thread is interrupted. A ms of zero or less skips the loop.
		while (((now = System.currentTimeMillis()) - start) < ms)
		{
			try
			{
				// This is the time still left: for ms 1000 with 300 ms gone, it sleeps 700 ms.
				Thread.sleep(ms - now + start);
			}
			catch (InterruptedException e)
			{
				TRACE.catching(SIGNATURE, e);
				// The interrupt flag is not restored here, so callers cannot see afterwards that
				// the thread was interrupted.
				TRACE.warningT(SIGNATURE, "safeSleep received InterruptedException, returning prematurely");
				break;
			}
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Set a unique name for the calling thread.
	 * The method returns a ThreadNameTicket object that can be used to restore the
	 * previous thread name.
	 *
	 * @param threadNamePrefix Prefix for the new thread name.
	 * 
	 * @return A ThreadNameTicket object that remembers the original thread name.
	 */
	public static ThreadNameTicket setUniqueThreadName(final String threadNamePrefix)
	{
		final String SIGNATURE = "setUniqueThreadName(String)";


		TRACE.entering(SIGNATURE, threadNamePrefix);

		final String oldThreadName = Thread.currentThread().getName();
		final int myThreadId;

		synchronized (counterSync_)
		{
			// skip 0 after the int counter flips over
			++threadId_;
			// After the int wraps past its maximum to a negative value, numbering starts again at
			// 1, so ids are always positive but can repeat after 2147483647 calls.
			if (threadId_ < 0)
			{
				threadId_ = 1;
			}
			
			myThreadId = threadId_;			
		}
		
		// Example: prefix "File" and id 42 gives "XI File_42".
		final String newThreadName = "XI " + threadNamePrefix + '_' + myThreadId;
		Thread.currentThread().setName(newThreadName);		
		// Each push must be matched by one popTask, which restoreThreadName does.
		pushTask(newThreadName);

		TRACE.debugT(SIGNATURE, "Switched thread name from \"{0}\" to \"{1}\"", oldThreadName, newThreadName);

		ThreadNameTicket result = new ThreadNameTicket(oldThreadName);
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Set a unique name for the calling adapter thread.
	 * The method returns a ThreadNameTicket object that can be used to restore the
	 * previous thread name.
	 *
	 * @param adapterModule The adapter module name (if available, else pass for example "AdapterFramework"
	 * @param party The party name (if available, else pass an empty String)
	 * @param service The service name (if available, else pass an empty String)
	 * @param channelName The channel name (if available, else pass an empty String)
	 *
	 * @return A ThreadNameTicket object that remembers the original thread name.
	 */
	public static ThreadNameTicket setUniqueAdapterThreadName(
		final String adapterModule,
		final String party,
		final String service,
		final String channelName)
	{
		final String SIGNATURE = "setUniqueAdapterThreadName(String, String, String, String)";
		TRACE.entering(SIGNATURE, adapterModule, party, service, channelName);
		// The parts are joined in the order channel, service, party, not in parameter order; empty
		// strings leave empty slots, such as "Mod[ch//]".
		final ThreadNameTicket result = setUniqueThreadName(adapterModule + '[' + channelName + '/' + service + '/' + party + ']');
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * A ThreadNameTicket object remembers the thread name from the moment of its creation.
	 * The method restoreThreadName allows for easy restoring this thread name at a later time.
	 */
	public static class ThreadNameTicket
	{
		private String threadName_;
		private boolean used_;

		protected ThreadNameTicket(final String threadName)
		{
			threadName_ = threadName;
			used_ = false;
		}

		/**
		 * @return The thread name stored in this ticket.
		 */
		protected String getThreadName()
		{
			return threadName_;
		}

		/**
		 * Restore the thread name that was valid at the moment the ThreadNameTicket
		 * was created.
		 */
		public synchronized void restoreThreadName()
		{
			final String SIGNATURE = "restoreThreadName()";

			TRACE.entering(SIGNATURE);

			// The used flag makes restore happen only once per ticket, so popTask is never called
			// twice for one push.
			if (!used_)
			{
				TRACE.debugT(SIGNATURE, "Switching back thread name from \"{0}\" to \"{1}\"", Thread.currentThread().getName(), threadName_);

				// This renames the thread that calls restore, which is only correct when it is the
				// thread that created the ticket.
				Thread.currentThread().setName(threadName_);
				popTask();
				used_ = true;
			}
			else
			{
				// Just log the occurrence
				TRACE.warningT(SIGNATURE, "restoreThreadName() has already been invoked on this ticket. Will not restore the thread name to \"{0}\" a second time.", threadName_);
			}

			TRACE.exiting(SIGNATURE);
		}

		public String toString()
		{
			return StringUtil.getShortClassName(super.toString()) + '[' + threadName_ + ']';
		}
	}

	/**
	 * Pushes a new task for the current thread.
	 * The task is valid for the thread that calls pushTask up to the matching call of popTask.
	 *
	 * @param task - A new task for the current thread.
	 */
	public static void pushTask(final String task)
	{
		// The second argument 3 is passed as it stands to the engine's task stack.
		com.sap.engine.system.ThreadWrapper.pushTask(task, 3);
	}

	/**
	 * Calling this restores the previous task for the current thread.
	 */
	public static void popTask()
	{
		com.sap.engine.system.ThreadWrapper.popTask();
	}
}

package com.sap.aii.af.service.util.system;

import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.StringUtil;

/**
 * Static helpers for interrupt-tolerant sleeping and for renaming the current thread in a way that
 * can be undone.
 */
public class ThreadUtil
{
    private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/system/ThreadUtil.java#1 $";
    
    private static final Trace TRACE = new Trace( VERSION_ID );
    
    private static final Object counterSync_ = new Object();
    // Counter to get some unused thread name
    private static int threadId_ = 0;

    private ThreadUtil() { }
    
    /**
     * Enhanced wrapper for the <code>Thread.sleep</code> call.  Waits the given amount of time unless
     * it is aborted due to an <code>InterruptedException</code>, in which case it returns prematurely.  The exception is
     * caught and not propagated.  Only a warning is written to the log file.
     *
     * @param duration the sleep duration in milliseconds
     */
    public static void safeSleep(long duration)
    {
        final String SIGNATURE = "safeSleep(long)";
        TRACE.entering(SIGNATURE, new Object[]{new Long(duration)});
        
        long start = System.currentTimeMillis();
        long currentTimeMillis;
        // Sleeps only for the time still left, so a sleep that ends early is topped up to the full
        // duration; zero or a negative duration returns at once.
        while ((currentTimeMillis = System.currentTimeMillis()) - start < duration)
        {
            try
            {
                Thread.sleep(duration - currentTimeMillis + start);
            }
            catch (InterruptedException e)
            {
                TRACE.catching(SIGNATURE, e);
                TRACE.warningT(SIGNATURE, "safeSleep received InterruptedException, returning prematurely");
                break;
            }
        }
        
        TRACE.exiting(SIGNATURE);
    }
    
	/**
	 * Creates a unique thread name out of the threadNamePrefix and sets that as the new name of the current thread.
	 * The original thread name will be preserved and can be restored by using the returned ticket.
	 *
	 * @param threadNamePrefix - first part of the unique thread name
	 * @return the ticket holding the original thread name of the current thread.
	 */
	public static ThreadNameTicket setUniqueThreadName(final String threadNamePrefix)
	{
		final String SIGNATURE = "setUniqueThreadName(String)";
		TRACE.entering(SIGNATURE, new Object[] { threadNamePrefix });
		
        String oldThreadName = Thread.currentThread().getName();

        final String newThreadName;
        synchronized (counterSync_)
        {
            ++threadId_;
            // Wraps back to 1 after int overflow so the suffix stays positive; after a wrap names
            // are no longer unique.
            if (threadId_ < 0) threadId_ = 1;
            
            // Copied while holding the lock so a concurrent call cannot change the suffix before
            // the name is built.
            int myThreadId = threadId_;

            newThreadName = new StringBuffer().append("XI ").append(threadNamePrefix).append("_").append(myThreadId).toString();

            Thread.currentThread().setName(newThreadName);
        }
        
        TRACE.debugT(SIGNATURE, "Switched thread name from \"{0}\" to \"{1}\"", new Object[]{ oldThreadName, newThreadName });

        final ThreadNameTicket result = new ThreadNameTicket(oldThreadName);
        
		TRACE.exiting(SIGNATURE, result);

		return result;
	}

	/**
	 * Creates a unique thread name according to the adapter conventions and sets that as the new name of the current thread.
	 * The original thread name will be preserved and can be restored by using the returned ticket.
	 *
	 * @return the ticket holding the original thread name of the current thread.
	 */
	public static ThreadNameTicket setUniqueAdapterThreadName(final String adapterModule, final String party, final String service, final String channelName)
	{
		final String SIGNATURE = "setUniqueAdapterThreadName(String, String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] { adapterModule, party, service, channelName });
		
		// AdapterFramework[ChannelName/Service/Party]
		final ThreadNameTicket result = setUniqueThreadName(new StringBuffer().append(adapterModule).append('[').append(channelName).append('/').append(service).append('/').append(party).append(']').toString());
		
		TRACE.exiting(SIGNATURE, result);
		
		return result;
	}
    
	/**
	 * Ticket used to reset the changed execution thread name to the earlier used name.<br>
     * Note: All changes are logged at <code>DEBUG</code> level.
	 */
    public static class ThreadNameTicket
    {
    	private String threadName_;
    	private boolean used_;
    	
    	protected ThreadNameTicket(String threadName)
    	{
    		threadName_ = threadName;
    		used_ = false;
    	}

    	protected String getThreadName()
    	{
    		return threadName_;
    	}

    	/**
    	 * Resets the current thread name to the one which has been preseves before with this ticket.<br>
    	 * Can be used once only on every ticket instance.
    	 */
    	public synchronized void restoreThreadName()
    	{
    		final String SIGNATURE = "restoreThreadName()";
    		TRACE.entering(SIGNATURE);
    		
    		// Restores at most once, so a second call cannot overwrite a name that was set later.
    		if (!used_)
    		{
    			TRACE.debugT(SIGNATURE, "Switching back thread name from \"{0}\" to \"{1}\"", new Object[]{Thread.currentThread().getName(), threadName_});
    			// The current thread is renamed, not the one that got the ticket, so the call
    			// belongs in the same thread.
    			Thread.currentThread().setName(threadName_);
    			used_ = true;
    		}
    		else
    		{
    			TRACE.warningT(SIGNATURE, "restoreThreadName() has already been invoked on this ticket. Will not restore the thread name to \"{0}\" a second time.", new Object[]{threadName_});
    		}
    		
			TRACE.exiting(SIGNATURE);
    	}
    	
    	public String toString()
    	{
    		return new StringBuffer().append(StringUtil.getShortClassName(super.toString())).append('[').append(threadName_).append(']').toString();
    	}
    }
}

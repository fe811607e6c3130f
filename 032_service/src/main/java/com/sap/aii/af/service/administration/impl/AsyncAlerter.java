package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.trace.Trace;

/**
 * Task implementation that sends the alerts queued by the AlertingStatusListener.
 */
public class AsyncAlerter implements Task
{
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/AsyncAlerter.java#1 $"; 
	private static final Trace  TRACE      = new Trace(VERSION_ID);  
	
	/**
	 * AsyncAlerter removes alerts from the queue of this listener.
	 */
	private final AlertingStatusListener alertingStatusListener;
		
	/**
	 * Creates a new AsyncAlerter working on the alert queue of the given listener.
	 *
	 * @param	alertingStatusListener
	 */
	public AsyncAlerter(AlertingStatusListener alertingStatusListener)
	{
		this.alertingStatusListener = alertingStatusListener;		
	}

	/**
	 * Dequeues the queued alerts and sends them.     
	 * 
	 * @throws	InterruptedException
	 * @throws	TaskException
	 */
	public void invoke() throws InterruptedException, TaskException
	{
		final String SIGNATURE = "AsyncAlerter:invoke()";
		TRACE.entering(SIGNATURE);
		AlertInformation nextAlert = null;
		try {
			nextAlert = getNextAlert();
			while (nextAlert != null) {
				try
				{
					TRACE.debugT(SIGNATURE, "Dispatching alert to AF alerting...");
					nextAlert.getAlert().send();
					TRACE.debugT(SIGNATURE, "Dispatched alert to AF alerting...");
				} 
				catch( Exception e )
				{
					TRACE.errorT(SIGNATURE, "Unable to raise alert for fatal process status (adapter " + 
							nextAlert.getAdapter().getAdapterNamespace() + " : " + 
							nextAlert.getAdapter().getAdapterName() + " , channel " + 
							nextAlert.getChannelId(),e);			
					throw new RuntimeException(e);
				}
				TRACE.debugT(SIGNATURE, "Trying to retrieve next alert from queue...");
				// Each alert is taken under its own lock, so alerts queued while sending are
				// picked up in the same run.
				nextAlert = getNextAlert();
			}
		}catch( Exception e )
		{
			TRACE.errorT(SIGNATURE, "Runtime Exception thrown while retrieving next alert time" + e.getMessage(),e);		
			throw new RuntimeException(e);
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Gets the next Alert Information from the AlertingStatusListener	
	 */	
	public AlertInformation getNextAlert()
	{
		// Takes the oldest alert, or returns null when the queue is empty. Locks the listener
		// before its queue, in the same order the listener uses.
		AlertInformation nextAlert = null;
		synchronized(this.alertingStatusListener) 
		{
			synchronized(this.alertingStatusListener.getAlertQueue())
			{
				if (this.alertingStatusListener.getAlertQueue().size() > 0)
				{
					nextAlert = this.alertingStatusListener.getAlertQueue().remove(0);
				}else{
					nextAlert = null;
				}
			}
		}
		return nextAlert;
	}
	/**
	 * Returns "AsyncAlerterTask".
	 * 
	 * @return     	String "AsyncAlerterTask"
	 */
	@Override
	public String toString()
	{
		return "AsyncAlerterTask";
	}
	
	/**
	 * Does nothing as this Task implementation has no state that needs to be cleaned up
	 */
	public void onInterrupt()
	{}
	
	/**
	 * Does nothing as this Task implementation has no state that needs to be cleaned up
	 */
	public void onTerminate()
	{}
}

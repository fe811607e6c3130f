package com.sap.aii.adapter.xi.ms;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.concurrent.SharedLockTicket;
import com.sap.aii.af.service.administration.monitoring.retry.event.GetXIAdapterRetrySettingsEvent;
import com.sap.aii.af.service.administration.monitoring.retry.event.GetXIAdapterRetrySettingsResponseEvent;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventCallback;
import com.sap.aii.af.service.event.api.EventManager;
import com.sap.aii.af.service.event.api.EventManagerFactory;

/**
 * Implements an event callback for the GetXIAdapterRetrySettingsEvent. Local applications
 * can send this event to get the number of retry attempts and the retry interval which 
 * are configured in the adapter properties.
 * 
 */
public class XIAdapterRetryCallbackManager implements EventCallback {
	
	/**
	 * Constant to hold version id
	 */
	public static final String VERSION_ID =
		"$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/XIAdapterRetryCallbackManager.java#1 $";

	/**
	 * Constant to hold trace
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
	 * The event manager used to register the event callback
	 */
	private static EventManager eventManager;
	
	/**
	 * Creates an instance of this class and sets the event manager into a global class variable
	 */	
	public XIAdapterRetryCallbackManager() {
		final String SIGNATURE = "XIAdapterRetryCallbackManager()";
		TRACE.entering(SIGNATURE);
		
		// eventManager is static, so each new instance replaces it for every instance. Register
		// and unregister use whatever manager was set last, so construct before calling either.
		eventManager = EventManagerFactory.getEventManager();		
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Registers this class as callback for the GetXIAdapterRetrySettingsEvent
	 */
	public void registerEventCallback() {
		final String SIGNATURE = "registerEventCallback()";
		TRACE.entering(SIGNATURE);
		
		// register as event callback in event manager
		eventManager.registerEventCallback(this, GetXIAdapterRetrySettingsEvent.EVENT_NAME);
		
		// trace message
		TRACE.debugT(
			SIGNATURE,
			this.getClass().getName()
				+ " successfully registered for event "
				+ GetXIAdapterRetrySettingsEvent.EVENT_NAME);
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Deregisters this class as callback for the GetXIAdapterRetrySettingsEvent
	 */
	public void unregisterEventCallback() {
		final String SIGNATURE = "unregisterEventCallback()";
		TRACE.entering(SIGNATURE);
		
		// remove as event callback from event manager
		eventManager.unregisterEventCallback(this, GetXIAdapterRetrySettingsEvent.EVENT_NAME);
		
		// trace message
		TRACE.debugT(
				SIGNATURE,
				this.getClass().getName()
					+ " successfully deregistered from event "
					+ GetXIAdapterRetrySettingsEvent.EVENT_NAME);
		
		TRACE.exiting(SIGNATURE);				
	}
	
	// implement interface methods; this class only handles sync events; async events are not handled
	public void eventReceivedAsync(Event event, boolean remote) {
		final String SIGNATURE = "eventReceivedAsync(Event, boolean)";
		// Async events are only traced here. No response is produced and no state changes.
		TRACE.entering(SIGNATURE, new Object[] { event, new Boolean(remote)});
		
		TRACE.exiting(SIGNATURE);			
	}
	
	/**
	 * Returns a GetXIAdapterRetrySettingsResponseEvent object containing the retry settings as 
	 * configured in the adapter properties or null for any other event.
	 */
	public Event eventReceivedSync(Event event, boolean remote) {
		final String SIGNATURE = "eventReceivedSync(Event, boolean)";
		TRACE.entering(SIGNATURE, new Object[] { event, new Boolean(remote)});
		
		GetXIAdapterRetrySettingsResponseEvent retryEvent = null;
		
		// only respond to retry settings requests
		if (event instanceof GetXIAdapterRetrySettingsEvent) {
			
			int numberRetries = -1;
			int retryInterval = -1;
			// The shared read lock is held while both properties are read, so the count and the
			// interval come from the same configuration state.
			SharedLockTicket lockTicket = XIAdapter.beginConfigurationRead();
			try {
				// number of retries
				String sNumberRetries = XIAdapter.getProperty("inbound.numberRetries.default");
				// A missing or non-numeric property makes parseInt throw NumberFormatException. It
				// propagates out of this method after the finally block, and no response event is
				// built, so the -1 defaults never reach a caller.
				numberRetries = Integer.parseInt(sNumberRetries);
				
				// retry interval
				String sRetryInterval = XIAdapter.getProperty("inbound.retryInterval.default");				
				retryInterval = Integer.parseInt(sRetryInterval);
			}
			finally {
				// Release happens in finally so a parse failure cannot leave the configuration
				// lock held.
				lockTicket.release();
			}
			
			retryEvent = new GetXIAdapterRetrySettingsResponseEvent(numberRetries, retryInterval);
		}
				
		// retryEvent stays null for any other event type, and also for a null event, since
		// instanceof is false for null.
		TRACE.exiting(SIGNATURE, retryEvent);
		return retryEvent;
	}
}

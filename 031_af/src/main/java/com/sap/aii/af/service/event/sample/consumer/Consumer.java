/*
 * Listens for the sample Startup and Shutdown events: each register or unregister method adds or
 * removes this object as a callback with the shared event manager for one event name, the
 * interface's class name, and unregisterAll drops every registration of this object at once.
 */
package com.sap.aii.af.service.event.sample.consumer;

import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventCallback;
import com.sap.aii.af.service.event.api.EventManagerFactory;
import com.sap.aii.af.service.event.sample.Runtime;
import com.sap.aii.af.service.event.sample.producer.api.Shutdown;
import com.sap.aii.af.service.event.sample.producer.api.Startup;

public class Consumer implements EventCallback {
	
	public void registerStartup() {
		EventManagerFactory.getEventManager().registerEventCallback(this, Startup.class.getName());
	}

	public void unregisterStartup() {
		EventManagerFactory.getEventManager().unregisterEventCallback(this, Startup.class.getName());
	}
	
	public void registerShutdown() {
		EventManagerFactory.getEventManager().registerEventCallback(this, Shutdown.class.getName());
	}
	
	public void unregisterShutdown() {
		EventManagerFactory.getEventManager().unregisterEventCallback(this, Shutdown.class.getName());
	}

	public void unregisterAll() {
		EventManagerFactory.getEventManager().unregisterEventCallback(this);
	}

	/**
	 * Builds a prefix such as "async remote " for a remote event, then chooses the text by the
	 * event's interface; for a Shutdown it also appends getText, and any other event is reported
	 * by class name.
	 */
	public void eventReceivedAsync(Event event, boolean remote) {
		String message = "async ";
		if (remote)
			message += "remote ";
		
		if (event instanceof Startup) {
			Runtime.write(message + "startup received");
		} else if (event instanceof Shutdown) {
			Shutdown s = (Shutdown) event;
			Runtime.write(message + "shutdown received:"+s.getText());
		} else {
			Runtime.write(message + "unknown event received:"+event.getClass().getName());
		}
	}

	/**
	 * Synchronous delivery produces no reply event: null is returned for every input.
	 */
	public Event eventReceivedSync(Event event, boolean local) {
		return null;
	}
}

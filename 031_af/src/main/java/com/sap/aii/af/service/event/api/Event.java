package com.sap.aii.af.service.event.api;

/**
 * An event of the adapter-framework services, sent through the event manager to the callbacks
 * registered for its name, locally or on the other cluster nodes.
 */
public interface Event
{
	/** @return the name the callbacks are registered for */
	public String getEventName();
}

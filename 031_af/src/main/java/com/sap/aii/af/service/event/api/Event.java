package com.sap.aii.af.service.event.api;

import java.io.Serializable;

/**
 * An event of the adapter-framework services, sent through the event manager to the callbacks
 * registered for its name, locally or on the other cluster nodes (serialized for those).
 */
public interface Event extends Serializable
{
	/** @return the name the callbacks are registered for */
	public String getEventName();
}

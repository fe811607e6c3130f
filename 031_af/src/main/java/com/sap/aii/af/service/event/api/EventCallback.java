package com.sap.aii.af.service.event.api;

/**
 * Receiver of the events registered for a name at the event manager.
 */
public interface EventCallback
{
	/**
	 * @param remote whether the event was sent from another cluster node
	 * @return the answer to a synchronous event, or null
	 */
	public Event eventReceivedSync(Event event, boolean remote);

	/**
	 * @param remote whether the event was sent from another cluster node
	 */
	public void eventReceivedAsync(Event event, boolean remote);
}

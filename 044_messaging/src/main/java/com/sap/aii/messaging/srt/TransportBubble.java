package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.util.URI;

/**
 * A simple implementation of <code>TransportBubble</code>.
 */
public class TransportBubble extends BaseBubble {

	/**
	 * The <code>EndpointSelector</code>.
	 */
	private EndpointSelector endpoints;

	/**
	 * The caller service for sending.
	 */
	private CallerService caller;

	/**
	 * Process the <code>MessageContext</code> of a message.
	 *
	 * @param inmc			The <code>MessageContext</code> of an incoming message.
	 * @return				The <code>MessageContext</code> of an outgoing message.
	 */
	public MessageContext onMessage(MessageContext inmc) throws BubbleException {
		// Both the selector and the caller must be set before use; the endpoint chosen for this
		// context is passed straight to the caller.
		URI ep = endpoints.get(inmc);
		MessageContext out = caller.call(inmc, ep);
		// The caller's result is returned unchanged, so a null from the caller means no response.
		return out;
	}

	/**
	 * Set an endpoint selector.
	 *
	 * @param endpoints			The <code>EndpointSelector</code>.
	 */
	public void setEndpointSelector(EndpointSelector endpoints) {
		this.endpoints = endpoints;
	}

	/**
	 * Get the endpoint selector.
	 *
	 * @return				The <code>EndpointSelector</code>.
	 */
	public EndpointSelector getEndpointSelector() {
		return endpoints;
	}

	/**
	 * Set the caller.
	 *
	 * @param caller			The <code>CallerService</code>.
	 */
	public void setCaller(CallerService caller) {
		this.caller = caller;
	}

	/**
	 * Get the caller of this <code>Bubble</code>.
	 *
	 * @return					The <code>CallerService</code>.
	 */
	public CallerService getCaller() {
		return caller;
	}

}

package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.util.URI;

/**
 *
 * This is basically a wrapper for the CallerService.call() method, wrapped
 * with a bubble to endow it with the same behaviors as the other bubbles
 * (chain of responsibility).
 * 
 * The TransportBubble calls the CallerService's call() method, by giving it
 * the message context and the endpoint chosen through the endpoint selector,
 * if one is set. The operation then either returns the response sent from the
 * destination, or throws a BubbleException (which the higher level bubble can
 * choose to handle or propagate).
 */
public class TransportBubble extends BaseBubble {
	/**
	 * The version ID.
	 */
	public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/srt/TransportBubble.java#1 $";

	/**
	 * The trace.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	private EndpointSelector endpoints;
	private CallerService caller;

	/**
	 * This method is the bubble's "wake-up" call, when it gets invoked; it passes
	 * the MessageContext to the CallerService. If this is successful, then the
	 * CallerService will return a MessageContext representing the result of this
	 * call.
	 */
	public MessageContext onMessage(MessageContext inmc) throws BubbleException {
		String SIGNATURE = "onMessage(MessageContext)";
		URI ep = null;
		MessageContext out = null;
		try {
			// Without a selector, ep stays null and the caller service is passed a null endpoint.
			if (endpoints != null) {
				ep = endpoints.get(inmc);
				// The trace level is checked first so the message string, including the context,
				// is built only when debug tracing is enabled.
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					TRACE.debugT(
							SIGNATURE,
							"EndPoint : " + ep + " for the given message context  : "
									+ inmc);
				}
			}
			out = caller.call(inmc, ep);

			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE,
						"Sending the specified message to the endpoint is successful");
			}
		} catch (BubbleException e) {
			// The exception is logged and rethrown unchanged, so the enclosing bubble or handler
			// still decides how to handle the failure.
			TRACE.traceThrowable(500, "Unable to call the caller service : ", e);
			throw e;
		}
		// The result is returned exactly as the caller service gave it. This bubble calls no
		// successor, so it ends the chain.
		return out;
	}

	public void setEndpointSelector(EndpointSelector endpoints) {
		this.endpoints = endpoints;
	}

	public EndpointSelector getEndpointSelector() {
		return endpoints;
	}

	public void setCaller(CallerService caller) {
		this.caller = caller;
	}

	public CallerService getCaller() {
		return caller;
	}

}

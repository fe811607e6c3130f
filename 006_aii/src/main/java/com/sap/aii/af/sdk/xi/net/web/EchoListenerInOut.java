package com.sap.aii.af.sdk.xi.net.web;

import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.net.MessageListenerInOut;
import com.sap.aii.af.sdk.xi.net.Part;
import com.sap.aii.af.sdk.xi.net.TransportException;
import com.sap.aii.af.sdk.xi.net.TransportMessage;
import com.sap.aii.af.sdk.xi.pkg.Profile;
import com.sap.aii.af.sdk.xi.srt.ApplicationBubble;
import com.sap.aii.af.sdk.xi.srt.BubbleException;
import com.sap.aii.af.sdk.xi.srt.EchoApplication;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Listener class for {@link TransportServlet} (init parameter "ListenerClassInOut"): reads the
 * posted transport message as a SOAP message with attachments (the default MIME profile), hands
 * its message context to the pipeline runtime's {@link EchoApplication} and returns the answer
 * written with the same profile. The transport binding (selected request headers) is given to
 * the application as scope-0 attributes, upper-cased like the HTTP initiator does.
 */
public class EchoListenerInOut implements MessageListenerInOut {

	private static final Location loc = Location.getLocation(EchoListenerInOut.class);

	/**
	 * One bubble, and so one EchoApplication, is created per listener instance and serves every
	 * request this listener gets.
	 */
	private final ApplicationBubble bubble = new ApplicationBubble();

	public EchoListenerInOut() {
		bubble.setApplication(new EchoApplication());
	}

	public TransportMessage onMessage(TransportMessage request) throws IOException, TransportException {
		final String SIGNATURE = "onMessage(TransportMessage)";
		Profile profile = Profile.getInstance();
		Message message;
		try {
			// Any exception from parsing, not only a checked one, is answered as HTTP 400, because
			// the posted body is what failed.
			message = profile.parse(request);
		} catch (Exception e) {
			loc.traceThrowableT(400, SIGNATURE, "request is no SOAP message", e);
			throw new TransportException("HTTP", "400", "Request is no SOAP message: " + e.getMessage());
		}
		MessageContext inmc = new MessageContext(message);
		Hashtable binding = request.getBinding();
		if (binding != null) {
			for (Enumeration e = binding.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				// Locale.ENGLISH keeps the upper-casing independent of the server's default
				// locale, where the Turkish dotless i would change keys. Binding keys must be
				// Strings or the cast fails.
				inmc.setAttribute(key.toUpperCase(Locale.ENGLISH), binding.get(key), 0);
			}
		}
		MessageContext outmc;
		try {
			// Only a BubbleException becomes HTTP 500; other runtime exceptions from the
			// application pass through unchanged.
			outmc = bubble.onMessage(inmc);
		} catch (BubbleException e) {
			loc.traceThrowableT(500, SIGNATURE, "application failed", e);
			throw new TransportException("HTTP", "500", "Application failed: " + e.getMessage());
		}
		// No answer context or no answer message gives null and nothing is serialized.
		if (outmc == null || outmc.getMessage() == null) {
			return null;
		}
		Part answer = profile.serialize(outmc.getMessage());
		// The answer gets a fresh, empty binding; request headers are not copied back.
		return new TransportMessage(new Hashtable(), answer);
	}
}

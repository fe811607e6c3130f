package com.sap.aii.adapter.as2.ra.api.util;

/**
 * This notifies the Sender Adapter that an MDN has been sent.
 */
public interface MDNSentCallback {
	/**
	 * Called with the message id once the MDN for that message has been sent.
	 */
	void done(String messageId);
}

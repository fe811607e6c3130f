package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;

/**
 *
 * This is a simple interface for a test applied to a message context.
 *
 */

public interface MessageTest {
	
	/**
	 * Returns whether the given context passes; SimpleMessageTest combines several of these into
	 * all/any lists.
	 */
	public boolean test(MessageContext inmc);
	
}

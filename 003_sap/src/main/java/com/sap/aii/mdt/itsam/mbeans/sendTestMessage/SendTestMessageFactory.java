package com.sap.aii.mdt.itsam.mbeans.sendTestMessage;

/**
 * Factory for SendTestMessageLocal objects used for sending test messages.
 * Only local interface is provided.
 *
 */
@Deprecated
public class SendTestMessageFactory {

	/**
	 * This method returns a new SendTestMessageBean
	 *
	 * @return SendTestMessageLocal object
	 */
	public static final SendTestMessageLocal getSendTestMessageLocal() {
		// A new bean is returned on every call, so the lazily created utils object is never shared
		// between callers.
		return new SendTestMessageBean();
	}
	
}

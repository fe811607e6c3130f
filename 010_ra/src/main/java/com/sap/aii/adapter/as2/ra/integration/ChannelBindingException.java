/*
 * Checked exception wrapping another exception as its cause; adds no state.
 */
package com.sap.aii.adapter.as2.ra.integration;

public class ChannelBindingException extends Exception {

	private static final long serialVersionUID = -7779260743589073222L;

	public ChannelBindingException(java.lang.Exception ep)
	{
		super(ep);
	}
}

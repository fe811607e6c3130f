/*
 * Raised when pinging the remote service of an unstarted channel; its fixed Text message has no
 * parameters, so getParams returns null.
 */
package com.sap.aii.adapter.rest.ejb.common;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Cannot ping remote service, since the channel is not started.")
public class PingChannelNotStartedException extends AdapterException {
 
	private static final long serialVersionUID = 1L;

	@Override
	protected Object[] getParams() {
		return null;
	}

}

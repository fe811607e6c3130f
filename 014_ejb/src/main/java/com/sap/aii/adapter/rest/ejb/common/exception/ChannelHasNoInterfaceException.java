/*
 * Adapter error for a channel that is not bound to an interface. Its only message parameter, {0},
 * is the channel name.
 */
package com.sap.aii.adapter.rest.ejb.common.exception;

@Text("Cannot process message, since the channel {0} is not bound to an interface.")
public class ChannelHasNoInterfaceException extends AdapterException {

	private static final long serialVersionUID = 1L;
	private String channelName_;
	
	public ChannelHasNoInterfaceException(String channelName) {
		channelName_ = channelName;
	}
	
	@Override
	protected Object[] getParams() {
		return new Object[]{channelName_};
	}

}

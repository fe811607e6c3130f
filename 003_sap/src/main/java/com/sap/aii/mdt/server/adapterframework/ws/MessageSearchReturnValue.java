package com.sap.aii.mdt.server.adapterframework.ws;

import java.io.Serializable;

/** The messages a search of the message-monitoring bean found. */
public class MessageSearchReturnValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private final AdapterFrameworkData[] list;

	public MessageSearchReturnValue(AdapterFrameworkData[] list) {
		// The array is kept as passed, not copied, and may be null; getList returns that same
		// array.
		this.list = list;
	}

	public AdapterFrameworkData[] getList() {
		return list;
	}
}

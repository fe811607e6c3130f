package com.sap.aii.mdt.amt.channelmonitoring;

import java.util.ArrayList;

/** The channels a channel-monitor view works on. */
public class SummaryChannelList extends ArrayList<MonitorSummaryChannel> {
	/**
	 * Adds no state, so the serialized form is that of ArrayList.
	 */
	private static final long serialVersionUID = 1L;
}

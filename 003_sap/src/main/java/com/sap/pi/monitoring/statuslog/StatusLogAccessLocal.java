package com.sap.pi.monitoring.statuslog;

import java.util.List;
import java.util.Locale;

/** Local view of the bean that reads the persisted processing logs of a channel. */
public interface StatusLogAccessLocal {

	/**
	 * Returns the entries of one channel, with their texts for the given locale.
	 */
	List<ChannelProcessLog> getProcessLogs(String channelId, Locale locale);
}

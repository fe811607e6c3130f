package com.sap.aii.af.service.administration.api.monitoring.message;

import com.sap.aii.af.service.administration.api.AdapterCallback;
import com.sap.engine.interfaces.messaging.api.MessageKey;

/**
 * Callback of an adapter that shows the payload of its messages in the message monitor.
 */
public interface MessageMonitoringCallBack extends AdapterCallback
{
	/**
	 * @param secure whether the URL is to use HTTPS
	 * @return the URL of the adapter's payload viewer for the message, or null
	 */
	public String getPayloadViewerURL(MessageKey msgKey, boolean secure);
}

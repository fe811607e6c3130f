/*
 * Holds a built alert together with the adapter and channel id that raised it, so AsyncAlerter can
 * send it and name its origin if sending fails.
 */
package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.service.administration.monitoring.Adapter;
import com.sap.aii.af.service.alerting.Alert;
import com.sap.aii.af.service.cpa.Channel;

public class AlertInformation
{
	private Alert alert_; 
	private Adapter adapter_;
	private String channelId_;
	
	public AlertInformation(Alert alert, Adapter adapter, Channel channel)
	{
		alert_ = alert;
		adapter_ = adapter;
		// A null channel is stored as "<unknown>" so traces still show a channel id.
		channelId_ = (channel == null) ? "<unknown>" : channel.getObjectId();
	}
	
	public Adapter getAdapter() {
		return adapter_;
	}
	public Alert getAlert() {
		return alert_;
	}
	public String getChannelId() {
		return channelId_;
	}
}

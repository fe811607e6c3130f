/*
 * Defines what every REST adapter implementation offers beyond the inherited channel lifecycle and
 * self-test callbacks: adapter info and metadata model, starting and stopping the adapter,
 * unregistering its servlet, and testing a single channel, with results for the given locale.
 */
package com.sap.aii.adapter.rest.ejb.common;

import com.sap.aii.adapter.rest.ejb.common.config.jaxb.AdapterMetadata;
import com.sap.aii.af.service.administration.api.cpa.ChannelLifecycleCallback;
import com.sap.aii.af.service.administration.api.cpa.ChannelLifecycleCallback2;
import com.sap.aii.af.service.administration.api.monitoring.ChannelSelfTestCallback;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;

import java.util.Locale;

public interface PIAdapter extends ChannelLifecycleCallback, ChannelLifecycleCallback2, ChannelSelfTestCallback {

	/**
	 * Gets the adapter info.
	 *
	 * @return the adapter info
	 */
	public AdapterInfo getAdapterInfo();

	/**
	 * starts the adapter.
	 */
	public void start() ;

	/**
	 * stops the adapter.
	 */
	public void stop();
	
	public void unregisterServlet();
	
	public TestSuitResult testChannel(Channel channel, Locale lang);
	
	public AdapterMetadata getModel();
}

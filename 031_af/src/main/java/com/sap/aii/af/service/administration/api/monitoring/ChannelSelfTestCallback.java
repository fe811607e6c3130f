/*
 * Defines an adapter callback that tests a given channel for a caller-supplied locale and returns
 * the results as a TestSuitResult.
 */
package com.sap.aii.af.service.administration.api.monitoring;

import com.sap.aii.af.service.administration.api.AdapterCallback;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;

import java.util.Locale;

public interface ChannelSelfTestCallback extends AdapterCallback
{
	/**
	 * Tests the channel.
	 * 
     * @return Result of test.
     */
	TestSuitResult testChannel(Channel channel, Locale locale);
}

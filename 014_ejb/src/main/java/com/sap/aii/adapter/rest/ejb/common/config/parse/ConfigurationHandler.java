/*
 * Contract for filling a target object's settings from a channel's configuration.
 */
package com.sap.aii.adapter.rest.ejb.common.config.parse;

import com.sap.aii.af.service.cpa.Channel;

public interface ConfigurationHandler {
	public void configure(Channel channel, Object target);
}

/*
 * Lookups for the inbound side: the binding and channel, and single channel values by name as
 * string, int, long or boolean.
 */
package com.sap.aii.af.service.administration.api.cpa;

import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;

public interface CPAInboundRuntimeLookupManager
{
	Binding getBinding() throws CPAException;

	Channel getChannel() throws CPAException;

	String getChannelValueAsString(String valueName) throws CPAException;

	/**
	 * The typed getters take the same value name as getChannelValueAsString, and each may raise
	 * CPAException.
	 */
	int getChannelValueAsInt(String valueName) throws CPAException;

	long getChannelValueAsLong(String valueName) throws CPAException;

	boolean getChannelValueAsBoolean(String valueName) throws CPAException;
}

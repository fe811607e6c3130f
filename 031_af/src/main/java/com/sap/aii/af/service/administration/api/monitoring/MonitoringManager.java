/*
 * Two families of overloads, each taking the reporting adapter's namespace and name. Channel
 * status overloads target one channel, an array of channels, or all channels of a direction.
 * Process status overloads target a direction and optionally add message parameters, a process
 * context or both. Each family takes either a single text or a message with separate parameters.
 */
package com.sap.aii.af.service.administration.api.monitoring;

import com.sap.aii.af.service.administration.api.AdapterCapabilityMismatchException;
import com.sap.aii.af.service.administration.api.AdapterNotRegisteredException;
import com.sap.aii.af.service.administration.api.AdminRuntimeException;
import com.sap.aii.af.service.cpa.Channel;

/**
 * Adapters report the status of their channels and of their processing here; the registered
 * listeners (channel monitor, alerting) receive it.
 */
public interface MonitoringManager
{

	/**
	 * The channel status overloads declare no exceptions, so a caller sees nothing here that it
	 * must handle.
	 */
	public void reportChannelStatus(String adapterNamespace, String adapterName, ChannelDirection direction, ChannelState state, String details);

	public void reportChannelStatus(String adapterNamespace, String adapterName, Channel channel, ChannelState state, String details);

	public void reportChannelStatus(String adapterNamespace, String adapterName, Channel[] channels, ChannelState state, String details);

	public void reportChannelStatus(String adapterNamespace, String adapterName, ChannelDirection direction, ChannelState state, String message, Object[] messageParams);

	public void reportChannelStatus(String adapterNamespace, String adapterName, Channel channel, ChannelState state, String message, Object[] messageParams);

	public void reportChannelStatus(String adapterNamespace, String adapterName, Channel[] channels, ChannelState state, String message, Object[] messageParams);

	/**
	 * This overload and the next two declare AdapterNotRegisteredException and
	 * AdapterCapabilityMismatchException. The second is a RuntimeException, so naming it only
	 * documents it.
	 */
	public void reportProcessStatus(String adapterNamespace, String adapterName, ChannelDirection direction, ProcessState state, String message) throws AdapterNotRegisteredException, AdapterCapabilityMismatchException;

	public void reportProcessStatus(String adapterNamespace, String adapterName, ChannelDirection direction, ProcessState state, String message, ProcessContext context) throws AdapterNotRegisteredException, AdapterCapabilityMismatchException;

	public void reportProcessStatus(String adapterNamespace, String adapterName, ChannelDirection direction, ProcessState state, String message, Object[] messageParams) throws AdapterNotRegisteredException, AdapterCapabilityMismatchException;

	/**
	 * This overload takes both message parameters and a process context, and its throws clause
	 * names no exceptions.
	 */
	public void reportProcessStatus(String adapterNamespace, String adapterName, ChannelDirection direction, ProcessState state, String message, Object[] messageParams, ProcessContext context);

}

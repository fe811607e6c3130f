/*
 * Declares the persistence operations for channel administration state: activation status with its
 * history, automation status for a single channel or an array of channels, and the last recorded
 * channel error per error type. Implementations may keep local caches. removeFromLocalCache and
 * removeFromLocalAutomationCache drop one channel id from those caches, and destroy releases
 * whatever the implementation holds.
 */
package com.sap.aii.af.service.administration.impl.persistence;

import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.AutomationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelAutomationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelError;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.cpa.Channel;

import java.sql.Connection;
import java.util.HashMap;

public interface PersistenceLayer {

	public ChannelActivationStatus getChannelActivationStatus(Channel channel)
	throws AdminPersistenceException;

	public ChannelActivationStatus[] getChannelActivationStatusHistory(Channel channel)
	throws AdminPersistenceException;

	/**
	 * Takes an age in days; the implementation decides which history entries are removed.
	 */
	public void expireChannelActivationStatusHistory(int days)
	throws AdminPersistenceException;

	public ChannelActivationStatus setChannelActivationState(Channel channel, ActivationState state, Principal principal)
	throws AdminPersistenceException;

	public boolean deleteChannelActivationState(Channel channel)
	throws AdminPersistenceException;

	/**
	 * The single-channel automation calls take a Connection from the caller, while the array
	 * variants take none.
	 */
	public ChannelAutomationStatus getChannelAutomationStatus(Channel channel, Connection connection)
	throws AdminPersistenceException;

	public ChannelAutomationStatus[] getChannelAutomationStatus(Channel[] channels)
	throws AdminPersistenceException;

	/**
	 * Returns the same automation data as the array variant, but in a map keyed by String.
	 */
	public HashMap<String, ChannelAutomationStatus> getChannelAutomationStatusHashMap(Channel[] channels)
	throws AdminPersistenceException;

	public ChannelAutomationStatus setChannelAutomationStatus(Channel channel, AutomationState state, Principal principal, Connection connection)
	throws AdminPersistenceException;

	public ChannelAutomationStatus[] setChannelAutomationStatus(Channel[] channels, AutomationState state, Principal principal)
	throws AdminPersistenceException;

	public boolean deleteChannelAutomationStatus(Channel channel)
	throws AdminPersistenceException;

	public void storeLastChannelError(ChannelError channelError)
	throws AdminPersistenceException;

	public ChannelError getLastChannelError(Channel channel, String errorType)
	throws AdminPersistenceException;

	public boolean clearChannelErrors(Channel channel, String errorType)
	throws AdminPersistenceException;

	/**
	 * Takes a channel id string rather than a Channel; the implementations in this package send no
	 * invalidation from it.
	 */
	public void removeFromLocalCache(String channelID);

	public void removeFromLocalAutomationCache(String channelID);

	public void destroy ();
}

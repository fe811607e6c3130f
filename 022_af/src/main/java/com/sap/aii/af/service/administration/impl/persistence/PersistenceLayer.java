/*
 * Defines the storage contract for a channel's activation status, its automation status and its
 * last recorded error. Callers identify channels by Channel objects, except for the two
 * local-cache removal methods, which take the channel's object id string. Every data method can
 * throw AdminPersistenceException. PersistenceSmartCache implements this contract by caching the
 * single-channel getters in memory and invalidating those caches on writes.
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

/**
 * PersistenceLayer implementations are responsible for persisting <code>ChannelActivationStates</code> and
 * <code>ChannelAutomationStates</code>.
 */
public interface PersistenceLayer {

	/**
	 * Returns the current activation status of one channel; PersistenceSmartCache answers repeat
	 * calls from its local map.
	 */
	public ChannelActivationStatus getChannelActivationStatus(Channel channel) 
	throws AdminPersistenceException;
	
	/**
	 * Returns the stored sequence of past activation statuses for the channel, as opposed to only
	 * the current one.
	 */
	public ChannelActivationStatus[] getChannelActivationStatusHistory(Channel channel) 
	throws AdminPersistenceException;
	
	public void expireChannelActivationStatusHistory(int noOfDays) 
	throws AdminPersistenceException;
	
	public ChannelActivationStatus setChannelActivationState(Channel channel, ActivationState state, Principal modifiedBy)
	throws AdminPersistenceException;
	
	public boolean deleteChannelActivationState(Channel channel)
	throws AdminPersistenceException;
	
	/**
	 * Unlike the array overload below, this single-channel read runs on a Connection supplied by
	 * the caller.
	 */
	public ChannelAutomationStatus getChannelAutomationStatus(Channel channel, Connection conn) 
    throws AdminPersistenceException;
    
    public ChannelAutomationStatus[] getChannelAutomationStatus(Channel[] channels) 
    throws AdminPersistenceException;
	
	/**
	 * The single-channel write also takes the caller's Connection, so it can share that connection
	 * with other work.
	 */
	public ChannelAutomationStatus setChannelAutomationStatus(
		Channel channel, AutomationState state, Principal principal, Connection connection
	) 
	throws AdminPersistenceException;

	public ChannelAutomationStatus[] setChannelAutomationStatus(
		Channel[] channels, AutomationState state, Principal principal
	) 
	throws AdminPersistenceException;

	public boolean deleteChannelAutomationStatus(Channel channel)
	throws AdminPersistenceException;
	
	public void storeLastChannelError(ChannelError lastError)
	throws AdminPersistenceException;
	
	/**
	 * Errors are looked up per channel and per error type, so one channel can hold a separate last
	 * error for each type string.
	 */
	public ChannelError getLastChannelError(Channel channel, String errorType)
	throws AdminPersistenceException;
	
	public boolean clearChannelErrors(Channel channel, String errorType)
	throws AdminPersistenceException;
			
	/**
	 * Drops only the in-process copy for this channel object id and leaves stored data untouched;
	 * PersistenceSmartCache calls it before each activation write.
	 */
	public void removeFromLocalCache(String channelId);
	
	/**
	 * The automation-status counterpart of removeFromLocalCache, keyed the same way by channel
	 * object id.
	 */
	public void removeFromLocalAutomationCache(String channelId);
	
	public void destroy();
	
} // end of interface PersistenceLayer

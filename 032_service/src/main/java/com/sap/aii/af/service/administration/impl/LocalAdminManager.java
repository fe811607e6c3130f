package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.administration.api.monitoring.ChannelUnknownException;
import com.sap.aii.af.service.administration.impl.cluster.SuspendOrResumeAllChannelsEvent;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.Adapter;
import com.sap.aii.af.service.administration.monitoring.ChannelError;
import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;

import java.util.HashMap;
import java.util.Locale;

/**
 * The Interface LocalAdminManager.
 */
public interface LocalAdminManager 
{

	/**
	 * Gets the channel status.
	 *
	 * @param channel the channel
	 * @param locale the locale
	 * @return the channel status
	 * @throws ChannelUnknownException the channel unknown exception
	 */
	public ChannelStatus getChannelStatus(Channel channel, Locale locale) throws ChannelUnknownException;
    
    /**
     * Gets the channel status.
     *
     * @param channels the channels
     * @param locale the locale
     * @return the channel status
     * @throws ChannelUnknownException the channel unknown exception
     */
    public ChannelStatus[] getChannelStatus(Channel[] channels, Locale locale) throws ChannelUnknownException;
    
    /**
     * Gets the channel self test results.
     *
     * @param channelID the channel ID
     * @param language the language
     * @return the channel self test results
     */
    public TestSuitResult getChannelSelfTestResults(String channelID, Locale language);

    /**
     * Notify channel activation state changed.
     *
     * @param channels the channels
     * @param actState the act state
     * @param autoState the auto state
     * @param isDirectInvocation the is direct invocation
     * @return the channel error[]
     */
    public ChannelError[] notifyChannelActivationStateChanged(Channel[] channels, ActivationState[] actState, 
        ActivationState autoState, boolean isDirectInvocation);
    
    /**
     * Gets the channel process status.
     *
     * @param channels the channels
     * @param locale the locale
     * @return the channel process status
     */
    public HashMap getChannelProcessStatus(Channel[] channels, Locale locale);
    
    /**
     * Gets the channel process status.
     *
     * @param channels the channels
     * @param locale the locale
     * @param maxMessageIDs the maximum number of message IDs
     * @return the channel process status
     */
    public HashMap getChannelProcessStatus(Channel[] channels, Locale locale, int maxMessageIDs);
    
    /**
     * Gets the adapter process status.
     *
     * @param adapter the adapter
     * @param locale the locale
     * @return the adapter process status
     */
    public ProcessStatus[] getAdapterProcessStatus(Adapter adapter, Locale locale);

    /**
     * Receive persistence cache invalidation.
     *
     * @param table the table
     */
    public void receivePersistenceCacheInvalidation(String table);
    
    /**
     * Receive persistence automation cache invalidation.
     *
     * @param table the table
     */
    public void receivePersistenceAutomationCacheInvalidation(String table);
    
    /**
     * Sets the channel inactive.
     *
     * @param channelID the channel ID
     * @param reason the reason
     * @param msgInstanceID the msg instance ID
     */
    public void setChannelInactive( String channelID, Locale reason, byte[] msgInstanceID );
    
    /**
     * Receive suspend or resume all channels event.
     *
     * @param clusterEvent the cluster event
     */
    public void receiveSuspendOrResumeAllChannelsEvent(SuspendOrResumeAllChannelsEvent clusterEvent);
}

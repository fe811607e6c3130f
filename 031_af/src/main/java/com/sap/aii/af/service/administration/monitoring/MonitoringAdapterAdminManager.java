package com.sap.aii.af.service.administration.monitoring;

import com.sap.aii.af.service.administration.api.AdapterCapability;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelUnknownException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.util.adapterstatus.AlertContextInformation;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.util.HashMap;
import java.util.Locale;

/**
 * Administration and monitoring of channels and adapters across the cluster. Most methods have a
 * single channel, an array and a HashMap form; the overloads with a nodeID limit the query to that
 * node.
 */
public interface MonitoringAdapterAdminManager {

  /**
   * Fetch the runtime status of the channels.
   *
   * @param channel for which configuration needs to be fetched.
   * @param locale locale of the returned texts.
   * @return representing the runtime status.
   */
  public ClusterChannelRuntimeStatus getClusterChannelRuntimeStatus(Channel channel,
    Locale locale) throws AdminException;

  /**
   * Fetch the runtime status of the channels.
   *
   * @param channel for which configuration needs to be fetched.
   * @param locale locale of the returned texts.
   * @param nodeID Node on which the query needs to be done
   * @return representing the runtime status.
   */
  public ClusterChannelRuntimeStatus getClusterChannelRuntimeStatus(Channel channel,
    Locale locale, int nodeID) throws AdminException;

  /**
   * Fetch the runtime status of the channels.
   *
   * @param channels channels for which configuration needs to be fetched.
   * @param locale locale of the returned texts.
   * @return representing the runtime status.
   */
  public ClusterChannelRuntimeStatus[] getClusterChannelRuntimeStatus(Channel[] channels,
    Locale locale) throws AdminException;

  /**
   * Fetch the runtime status of the channels.
   *
   * @param channels channels for which configuration needs to be fetched.
   * @param locale locale of the returned texts.
   * @param nodeID Node on which the query needs to be done
   * @return representing the runtime status.
   */
  public ClusterChannelRuntimeStatus[] getClusterChannelRuntimeStatus(Channel[] channels,
    Locale locale, int nodeID) throws AdminException;

  /**
   * Fetch the runtime status of the channels as HashMap.
   *
   * @param channels channels for which configuration needs to be fetched.
   * @param locale locale of the returned texts.
   * @return representing the runtime status.
   */
  public HashMap<String, ClusterChannelRuntimeStatus> getClusterChannelRuntimeStatusHashMap(Channel[] channels, Locale locale)
    throws AdminException;

  /**
   * Fetch the runtime status of the channels as HashMap.
   *
   * @param channels channels for which configuration needs to be fetched.
   * @param locale locale of the returned texts.
   * @param nodeID Node on which the query needs to be done
   * @return representing the runtime status.
   */
  public HashMap<String, ClusterChannelRuntimeStatus> getClusterChannelRuntimeStatusHashMap(Channel[] channels, Locale locale, int nodeID)
    throws AdminException;

  /**
   * Fetches the process status of the adapter in the cluster
   *
   * @param adapterNamespace
   *          Namespace of the adapter
   * @param adapterName
   *          Name of the adapter
   * @param locale
   *          locale of the returned texts
   * @return process status of the adapter
   */
  public ClusterAdapterProcessStatus getClusterAdapterProcessStatus(String adapterNamespace,
    String adapterName, Locale locale) throws AdminException;

  /**
   * Fetches the last self test results of the channel in the cluster
   *
   * @param channel Channel for which the test results are to be fetched.
   * @param locale test results' locale
   * @return ClusterChannelSelfTestStatus result.
   *
   */
  public ClusterChannelSelfTestStatus getClusterChannelSelfTestResults(Channel channel, Locale locale)
    throws AdminException;

  /**
   * Fetches the last self test results of the channel in the cluster
   *
   * @param channel Channel for which the test results are to be fetched.
   * @param locale test results' locale
   * @param triggerNewTest <code>true</code> if a new test must be triggered.
   * @return ClusterChannelSelfTestStatus result.
   *
   */
  public ClusterChannelSelfTestStatus getClusterChannelSelfTestResults(Channel channel,
    Locale locale, boolean triggerNewTest) throws AdminException;

  /**
   * Returns the current activation state of a channel in the cluster
   * @param channel channel to be checked for status.
   * @return ChannelActivationStatus result.
   */
  public ChannelActivationStatus getChannelActivationStatus(Channel channel) throws AdminException, ChannelUnknownException;


  /**
   * Returns the current activation state of channels in the cluster
   * @param channels channels to be checked for status.
   * @return ChannelActivationStatus results.
   */
  public ChannelActivationStatus[] getChannelActivationStatus(Channel[] channels) throws AdminException;

  /**
   * Returns the current activation state of channels in the cluster
   * @param channels channels to be checked for status.
   * @return ChannelActivationStatus results.
   */
  public HashMap<String, ChannelActivationStatus> getChannelActivationStatusHashMap(Channel[] channels) throws AdminException;

  /**
   * Returns the current activation history state of a channel in the cluster
   * @param channel channel to be checked for status history
   * @return ChannelActivationStatus history.
   */
  public ChannelActivationStatus[] getChannelActivationStatusHistory(Channel channel) throws AdminException, ChannelUnknownException;
  
  /**
   * Returns one overview of channel status; each of its sets is then read for a given node ID.
   */
  public ClusterChannelStatusOverview getChannelStatusOverview() throws AdminException;

  /**
   * Sets the activation state of one channel and returns the per-channel errors instead of
   * throwing for each failed channel.
   */
  public ChannelError[] setChannelActivationState(Channel channel, ActivationState state) throws AdminException;
  
  /**
   * Array form of the single-channel call; the errors returned apply to the channels that failed.
   */
  public ChannelError[] setChannelActivationState(Channel[] channels, ActivationState state) throws AdminException;

  /**
   * Sets the activation state of the given channels.
   *
   * @param channels
   *          Channels for which the activation state needs to be changed.
   *
   * @param state
   *          New state.
   *
   * @param securityCtx
   *          User to save as the message context user in the database for the activation process.
   *
   * @throws AdminException
   *           Failure in the operation.
   *
   * @return errors of the channels.
   */
  public ChannelError[] setChannelActivationState(Channel[] channels, ActivationState state,
    Principal securityCtx) throws AdminException;

  /**
   * Returns the current automation state of a channel in the cluster
   * @param channel channel to be checked for status.
   * @return ChannelAutomationStatus result.
   */
  public ChannelAutomationStatus getChannelAutomationStatus(Channel channel) throws AdminException;

  /**
   * Array form of getChannelAutomationStatus; one status per channel passed in.
   */
  public ChannelAutomationStatus[] getChannelAutomationStatus(Channel[] channels) throws AdminException;

  /**
   * Same data keyed by String, like the other HashMap variants in this interface.
   */
  public HashMap<String, ChannelAutomationStatus> getChannelAutomationStatusHashMap(Channel[] channels) throws AdminException;

  /**
   * Sets the automation state of one channel; unlike the activation setters, no per-channel errors
   * are returned.
   */
  public void setChannelAutomationState(Channel channel, AutomationState state) throws AdminException;

  /**
   * Array form of the single-channel setter.
   */
  public void setChannelAutomationState(Channel[] channels, AutomationState state) throws AdminException;    

  /**
   * Sets a channel inactive in the cluster.
   *
   * @param channel
   *          the channel for which the status is to be set.
   * @param locale
   *          the locale to be used for the messages in the log
   * @param securityContext
   *          the security context.
   * @throws AdminException
   *           if setting the status fails.
   */
  public void setClusterChannelInactive(Channel channel, Locale locale,
    byte[] securityContext) throws AdminException;

  /**
   * Builds a viewer URL for the message with the given key; the flag chooses whether expired
   * messages are included.
   */
  public String getPayloadViewerURL(MessageKey msgKey, boolean wantExpiredMessages);

  /**
   * Fetches the last log entries for the channel on all nodes in the cluster.
   * @param channel
   *          which provides the key properties to identify the channel in the database. This requires that
   *          the channel ID within the Channel information has been set properly.
   *
   * @param recentOnly
   *          whether only recent entries are to be fetched.
   *
   * @param keepEntries
   *          number of entries for the channel top have been found on a node, i.e. if keepEntries is set to
   *          10 every node contributes to the query result with the last 10 log entries at maximum.
   * @throws AdminException
   *           if fetching the log fails.
   *
   * @return summary of the last log entries for the given channel.
   */
  public String getSummarizedChannelShortLog(Channel channel, boolean recentOnly, int keepEntries)
    throws AdminException;

  /**
   * Reset the watchdog for this channel only for the current node
   *
   * @param channelID
   *          Channel to be referred in the watchdog.
   *
   */
  public void resetPollingChannelWatchdog(String channelID);

  /**
   * Reset the watchdog in long round trip calls to the server
   *
   * @param channelIDs
   *          Channels to be referred in the watchdog.
   *
   */
  public void resetPollingChannelWatchdog(String[] channelIDs);

  /**
   * Deregister the watchdog.
   *
   * @param channelID
   *          Channel to be removed its entry from the watchdog.
   */
  public void deregisterFromPollingChannelWatchdog(String channelID);

  /**
   * Start monitoring the channel if it is not already in the watchdog.
   *
   * @param channelID
   *          Channel to be observed in the watchdog.
   * 
   * @param loopTimeInSeconds
   *          Time in which the products reset method is called in seconds
   * 
   * @param ctx
   *          Calling context
   */
  public void registerToPollingChannelWatchdog(String channelID, int loopTimeInSeconds,
    AlertContextInformation ctx);

  /**
   * Whether or not channel has a capability
   *
   * @param capability
   *          to check
   *
   * @param channel
   *          Channel to check capability for
   */
  public boolean hasCapability(AdapterCapability capability, Channel channel) throws AdminException;
  
  /**
   * Checks if the channels of the system are suspended.
   * 
   * @return true if the channels of the system are suspended.
   */
  public boolean isSuspended();

}

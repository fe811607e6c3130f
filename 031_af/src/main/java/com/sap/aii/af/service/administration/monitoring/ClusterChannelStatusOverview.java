package com.sap.aii.af.service.administration.monitoring;

import java.util.HashSet;

/**
 * ChannelStateOverview represents the current state Runtime statuses of channels for a specific cluster node.
 * Every channel that appears in the communication client's monitoring module has to be included within this
 * overview which provides the capability to use it for the facilities of the Alert Inbox. The following
 * statuses have to be considered
 * <ul>
 * <li>Platform errors which lead to severe degradation of the engine's total message throughput</li>
 * <li>Errors within the current configuration of a channel which cause serious messaging problems</li>
 * </ul>
 */
public interface ClusterChannelStatusOverview extends ClusterRuntimeStatus {

  /**
   * Gets the channel ids of channels whose communication client has an erroneous status.
   *
   * @param nodeID Node for which configuration needs to be fetched.
   *
   * @return channel ids
   */
  public HashSet<String> getErroneousChannels(int nodeID);

  /** Gets the channel ids of channels where the messages being processsed in the channel have errors.
   *
   * @param nodeID Node for which the configuration needs to be fetched.
   * @return set of channe ids of channels where the messages could not be processed.
   */
  public HashSet<String> getChannelsWithProcessingErrors(int nodeID);

  /**
   * Gets the channel ids of channels that couldn't be found in the directory.
   *
   * @param nodeID Node for which configuration needs to be fetched
   *
   * @return channel ids
   */
  public HashSet<String> getChannelsWithoutAdminInfo(int nodeID);

  /**
   * Gets the channel ids of channels that are inactive, activation error or erroneous.
   *
   * @param nodeID Node for which configuration needs to be fetched
   *
   * @return channel ids
   */
  public HashSet<String> getInactiveChannels(int nodeID);

  /**
   * Gets the adapter ids of all adapters where at least one error was detected.
   *
   * @param nodeID Node for which configuration needs to be fetched
   *
   * @return adapter ids
   */
  public HashSet<String> getAdaptersWithErrors(int nodeID);

}

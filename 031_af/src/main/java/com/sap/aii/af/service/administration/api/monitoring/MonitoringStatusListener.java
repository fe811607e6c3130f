package com.sap.aii.af.service.administration.api.monitoring;

import com.sap.aii.af.service.cpa.Channel;

/**
 * Listener that receives the channel and process status reported to the
 * adapter framework MonitoringManager.
 * 
 */
public interface MonitoringStatusListener {

  /**
   * Reports the status of a messaging process. It can be called multiple
   * times for the same process ID.
   * 
   * @param processID
   *          - The ID of the process that is being monitored.
   * @param content
   *          - Content description of the reported process.
   * @param direction
   *          - Direction of the channel.
   * @param state
   *          - The reported state of the process.
   * @param statusText
   *          - Additional description accompanying the reported state.
   * @param parameters
   *          - Parameters for the status text.
   * @param processContext
   *          - ProcessContext object that contains the context information,
   *          such as the Channel and the Message properties.
   * 
   */
  public void reportProcessStatus(String processID, String content,
      ChannelDirection direction, ProcessState state, String statusText,
      Object[] parameters, ProcessContext processContext);

  /**
   * Reports the status of a channel. It can be called multiple times for the
   * same channel.
   * 
   * @param party
   *          - Party of the channel.
   * @param service
   *          - Service of the channel.
   * @param direction
   *          - <code>ChannelDirection.INBOUND</code> or
   *          <code>ChannelDirection.OUTBOUND</code>.
   * @param state
   *          - <code>ChannelState.INACTIVE</code>,
   *          <code>ChannelState.OK</code>, or
   *          <code>ChannelState.ERROR</code>.
   * @param stateText
   *          - Description accompanying the reported state.
   * @param parameters
   *          - Parameters for the state text.
   * 
   */
  public void reportChannelStatus(String party, String service,
      ChannelDirection direction, ChannelState state, String stateText,
      Object[] parameters);

  /**
   * Reports the same status for a set of channels.
   * 
   * @param party
   *          - Party of the channels.
   * @param service
   *          - Service of the channels.
   * @param channels
   *          - The channels the status is reported for.
   * @param state
   *          - <code>ChannelState.INACTIVE</code>,
   *          <code>ChannelState.OK</code>, or
   *          <code>ChannelState.ERROR</code>.
   * @param stateText
   *          - Description accompanying the reported state.
   * @param parameters
   *          - Parameters for the state text.
   * 
   */
  public void reportChannelStatus(String party, String service,
      Channel[] channels, ChannelState state, String stateText,
      Object[] parameters);
}

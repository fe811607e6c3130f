package com.sap.aii.af.service.administration.api.cpa;

import com.sap.aii.af.service.cpa.Channel;

/**
 * Adapter framework specific extension of <code>ChannelLifecycleCallback</code>
 * interface that adds notification about stopped channels.
 *
 *
 */

public interface ChannelLifecycleCallback2 extends ChannelLifecycleCallback
{
 /**
  * This method is called by the Adapter Framework when a channel has been
  * stopped.
  *
  * @param channel contains all the information regarding a specific Adapter Channel.
  *
  */

  public void channelStopped( Channel channel );

}

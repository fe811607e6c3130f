package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.event.api.Event;

/**
 * Messaging service internal event. Will be sent from AdministrationService to
 * CPAChangeListener of ChannelAdmin (and CPAMonitoringServiceImpl), if the
 * activation state of a channel has been changed on a remote Java instance.
 */
public class ChannelActivationStateChangedEvent implements Event {

  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/cluster/ChannelActivationStateChangedEvent.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Channels are held as object IDs rather than Channel objects, and are looked up again on the
   * receiving node in getChannels().
   */
  private String[] channels_;

  private ActivationState[] oldActivationStates_;

  private ActivationState newActivationState_;

  public static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.ChannelActivationStateChangedEvent";

  /**
   * Creates a new {@link ChannelActivationStateChangedEvent} object.
   * 
   * @param channels The changed channels
   * @param oldActivationStates A list holding the old activation states
   * @param newActivationState The new (common) activation state
   */
  public ChannelActivationStateChangedEvent(Channel[] channels, ActivationState[] oldActivationStates, ActivationState newActivationState) {
    // A null array or null element throws here, before the event exists.
    channels_ = new String[channels.length];
    for (int ii = 0; ii < channels_.length; ii++) {
      channels_[ii] = channels[ii].getObjectId();
    }
    // Stored as passed, so the caller keeps the same array; index ii here pairs with
    // channels_[ii].
    oldActivationStates_ = oldActivationStates;
    newActivationState_ = newActivationState;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.af.service.event.api.Event#getEventName()
   */
  public String getEventName() {
    return EVENT_NAME;
  }

  /**
   * Returns the channels for which the activation state has been changed.
   * 
   * @return The channels for which the activation state has been changed
   */
  public Channel[] getChannels() {
    final String SIGNATURE = "getChannels()";

    // IDs that fail to resolve are left as null, so the result keeps the length of channels_.
    Channel[] result = new Channel[channels_.length];
    for (int ii = 0; ii < channels_.length; ii++) {
      try {
        result[ii] = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, channels_[ii]);
      } catch (CPAException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, "Unable to reconstruct channel object for channel ID {0}", new Object[] { channels_[ii] });
      }
    }
    // Keeping a null for a failed lookup keeps positions in line with getOldActivationStates().
    return result;
  }

  /**
   * Returns the old activation states. These states are needed while processing
   * the event in order to determine what have to be done, for example how to
   * perform the switch to the new activation state
   * 
   * @return The old activation states
   */
  public ActivationState[] getOldActivationStates() {
    return oldActivationStates_;
  }

  /**
   * Returns the new activation state.
   * 
   * @return The new activation state
   */
  public ActivationState getNewActivationState() {
    return newActivationState_;
  }

}

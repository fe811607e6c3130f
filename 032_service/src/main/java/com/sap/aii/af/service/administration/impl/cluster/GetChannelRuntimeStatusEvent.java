package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.event.api.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Messaging system intern. Will be sent from the ChannelMonitoringService to
 * get detailed information about channel status / error counters and channel
 * process status.
 */
public class GetChannelRuntimeStatusEvent implements Event {

  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/cluster/GetChannelRuntimeStatusEvent.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Channels are held as object IDs and resolved again in getChannels() on the receiving node.
   */
  private String[] channels_;

  private Locale locale_;

  /**
   * -1 means no limit, and it stays -1 unless the setter is called.
   */
  private int maxProcessStatusResults = -1;

  public static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.GetChannelRuntimeStatusEvent";

  /**
   * Creates a new {@link GetChannelRuntimeStatusEvent} object.
   * 
   * @param channel The channel for which detailed information should be
   *        retrieved
   * @param locale The locale for process status
   */
  public GetChannelRuntimeStatusEvent(Channel channel, Locale locale) {
    // Wraps the single channel so both constructors share one code path.
    this(new Channel[] { channel }, locale);
  }

  /**
   * Creates a new {@link GetChannelRuntimeStatusEvent} object.
   * 
   * @param channels The channels for which detailed information should be
   *        retrieved
   * @param locale The locale for process status
   */
  public GetChannelRuntimeStatusEvent(Channel[] channels, Locale locale) {
    // A null array or null element throws NullPointerException here.
    channels_ = new String[channels.length];
    for (int ii = 0; ii < channels_.length; ii++) {
      channels_[ii] = channels[ii].getObjectId();
    }
    locale_ = locale;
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
   * Returns the channels for which detailed information should be retrieved.
   * 
   * @return The channels for which detailed information should be retrieved
   */
  public Channel[] getChannels() {
    final String SIGNATURE = "getChannels()";

    // The result can be shorter than channels_ when lookups fail.
    List result = new ArrayList(channels_.length);
    for (int ii = 0; ii < channels_.length; ii++) {
      try {
        result.add(LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, channels_[ii]));
      } catch (CPAException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, "Unable to look up channel ID {0}", new Object[] { channels_[ii] });
      }
    }
    return (Channel[]) result.toArray(new Channel[0]);
  }

  /**
   * Returns the locale.
   * 
   * @return The locale.
   */
  public Locale getLocale() {
    return locale_;
  }

  /**
   * @return The maximum number of process status results to be returned from
   *         the query. -1 (default) means that there is no maximum.
   */
  public int getMaxProcessStatusResults() {
    return maxProcessStatusResults;
  }

  /**
   * @param maxProcessStatusResults The maximum number of process status rows returned
   */
  public void setMaxProcessStatusResults(int maxProcessStatusResults) {
    // No range check, so any int is stored as given.
    this.maxProcessStatusResults = maxProcessStatusResults;
  }

}

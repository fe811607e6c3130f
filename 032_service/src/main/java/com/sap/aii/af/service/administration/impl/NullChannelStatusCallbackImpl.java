/*
 * Answers every channel status request with an UNKNOWN status whose text is localized for the
 * requested locale, without consulting any real channel state. getChannelStatus traces entry and
 * exit around a single call to the ChannelStatusFactory singleton and does not itself throw
 * ChannelUnknownException.
 */
package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatusCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatusFactory;
import com.sap.aii.af.service.administration.api.monitoring.ChannelUnknownException;
import com.sap.aii.af.service.administration.impl.i18n.LocalizationUtil;
import com.sap.aii.af.service.administration.monitoring.ExtendedChannelState;
import com.sap.aii.af.service.cpa.Channel;

import java.util.Locale;

/**
 * Implementation of {@link ChannelStatusCallback} to be used if ChannelStatusCallback is not
 * supported for an adapter.
 */
public class NullChannelStatusCallbackImpl implements ChannelStatusCallback {
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/NullChannelStatusCallbackImpl.java#1 $";

  /** Reference to trace instance. */
  private static final Trace TRACE = new Trace(VERSION_ID);


  /**
   * Protected, so instances can be created only within this package or by subclasses.
   */
  protected NullChannelStatusCallbackImpl() {
  }


  /**
   * @see com.sap.aii.af.service.administration.api.monitoring.ChannelStatusCallback#getChannelStatus(Channel,
   *      Locale)
   */
  public ChannelStatus getChannelStatus(final Channel channelInfo, final Locale locale)
      throws ChannelUnknownException {
    final String SIGNATURE = "getChannelStatus(Channel, Locale)";
    TRACE.entering(SIGNATURE, new Object[] {
        channelInfo, locale
    });
    // Builds a new status on each call. The caller's channel is passed on as given, and the text
    // comes from the UNKNOWN_CHANNEL_STATE key localized for the requested locale.
    final ChannelStatus result = ChannelStatusFactory.getInstance().createChannelStatus(
        channelInfo, ExtendedChannelState.UNKNOWN,
        LocalizationUtil.localizeString("UNKNOWN_CHANNEL_STATE", locale));
    TRACE.exiting(SIGNATURE, result);
    return result;
  }
}

/*
 * Reports the status of any channel passed in as OK, with a text looked up in a resource bundle
 * and then filled with "XI" as its arguments. The constructor builds the bundle handler once, and
 * each getChannelStatus call reuses it, so only the locale varies between calls.
 */
package com.sap.aii.adapter.xi.runtime;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.service.administration.api.i18n.LocalizationNotPossibleException;
import com.sap.aii.af.service.administration.api.i18n.ResourceBundleLocalizationCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatusCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatusFactory;
import com.sap.aii.af.service.administration.api.monitoring.ChannelUnknownException;
import com.sap.aii.af.service.cpa.Channel;

import java.util.Locale;

/**
 * XI-specific implementation of the ChannelStatusCallback; always reports the channel as OK.
 */
public class ChannelStatusCallbackImpl implements ChannelStatusCallback
{
  // version_id to keep track of latest code changes
  private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/runtime/ChannelStatusCallbackImpl.java#1 $";

  // static trace instance
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Created once in the constructor and shared by every status call, so a bundle that fails to
   * load affects every status text the same way.
   */
  private ResourceBundleLocalizationCallback rbHandler;

  public ChannelStatusCallbackImpl()
  {
    final String SIGNATURE = "ChannelStatusCallbackImpl()";
    TRACE.entering(SIGNATURE);

    // The bundle base name is this package's name plus ".rb_xiadapter", loaded through this
    // class's own class loader so the bundle is found beside the class.
    rbHandler =
      new ResourceBundleLocalizationCallback(getClass().getPackage().getName() + ".rb_xiadapter", getClass()
          .getClassLoader());

    TRACE.exiting(SIGNATURE);

  }

  /**
   * @see com.sap.aii.af.service.administration.api.monitoring.ChannelStatusCallback#getChannelStatus(com.sap.aii.af.service.cpa.Channel,java.util.Locale)
   */
  public ChannelStatus getChannelStatus( Channel channel, Locale locale) throws ChannelUnknownException
  {
    final String SIGNATURE = "getChannelStatus(Channel channel, Locale locale)";
    TRACE.entering(SIGNATURE, new Object[] { channel, locale });
    
    // The key doubles as the fallback text: if localization throws, message keeps the raw key and
    // still goes through formatting, so a status always carries some text.
    String message = "PROTOCOLHANDLER_STARTED";
    try
    {
      message = rbHandler.localizeString(message, locale);
    }
    catch (LocalizationNotPossibleException lnpex)
    {
      // The failure is only traced, so a missing bundle or key never keeps the channel status from
      // being returned.
      TRACE.catching(SIGNATURE, lnpex);
    }
    // Both substitution arguments are "XI", so a text with placeholders {0} and {1} gets "XI" in
    // each.
    message = StringUtil.formatMessage(message, new Object[] {"XI", "XI"}, locale);
    
    // The state is fixed at OK whatever the channel, so this method never throws the declared
    // ChannelUnknownException itself.
    ChannelStatus channelStatus =
      ChannelStatusFactory.getInstance().createChannelStatus(channel, ChannelState.OK, message);
    TRACE.exiting(SIGNATURE, channelStatus);
    return channelStatus;
  }

}

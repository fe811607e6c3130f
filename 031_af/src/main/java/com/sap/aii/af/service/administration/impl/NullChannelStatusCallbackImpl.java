package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatusCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatusFactory;
import com.sap.aii.af.service.administration.api.monitoring.ChannelUnknownException;
import com.sap.aii.af.service.administration.impl.i18n.LocalizationUtil;
import com.sap.aii.af.service.administration.monitoring.ExtendedChannelState;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.trace.Trace;

import java.util.Locale;

/**
 * Class <code>NullChannelStatusCallbackImpl</code> is a channel status callback
 * that always reports an unknown channel state.
 * 
 */
public class NullChannelStatusCallbackImpl implements ChannelStatusCallback {

	/** store version id **/
	private final static String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/NullChannelStatusCallbackImpl.java#1 $";
	/** create trace instance for this class */
	private final static Trace TRACE = new Trace(VERSION_ID);


	/**
	 * Construct a ChannelStatusCallback instance
	 */
	protected NullChannelStatusCallbackImpl() {
		
	}
	
	
	/**
	 * Returns channel status information for specified channel.
	 * @param channel channel to query status information
	 * @param locale locale to use to localize the messages
	 * @return channel status.
	 */
	public ChannelStatus getChannelStatus(Channel channel, Locale locale)
		throws ChannelUnknownException
	{
		final String SIGNATURE = "getChannelStatus(Channel, Locale)";
		TRACE.entering(SIGNATURE, new Object[] { channel, locale });
		
		ChannelStatus result = ChannelStatusFactory.getInstance().createChannelStatus(
			channel,
			ExtendedChannelState.UNKNOWN,
			LocalizationUtil.localizeString("UNKNOWN_CHANNEL_STATE", locale)
		);
		
		TRACE.exiting(SIGNATURE, result);
		return result;
	}
}

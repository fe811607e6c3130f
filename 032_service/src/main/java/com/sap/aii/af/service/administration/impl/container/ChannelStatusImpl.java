package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Implementation of the <CODE>ChannelStatus</CODE> interface
 */
public class ChannelStatusImpl extends ChannelStatus implements Serializable {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/container/ChannelStatusImpl.java#1 $";
	
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/** the channel to which this message status pertains (transient field for marshalling/unmarshalling using Java serialization mechanism- see readResolve()) */
	private transient Channel channel_;

	/** the channel ID to support Java serialization */
	private String channelId_;
	
	private ChannelState state_;
	
	private String message_;

	/**
	 * Constructor for this class
	 * 
	 * @param channel Channel attribute
	 * @param state ChannelState attribute
	 * @param message String attribute
	 */
	public ChannelStatusImpl (Channel channel, ChannelState state, String message) {
		super();
		channel_ = channel;
		// A null channel throws NullPointerException here. The ID is what is serialized in place
		// of the channel.
		channelId_ = channel.getObjectId();
		state_ = state;
		message_ = message;
	}
	
	/**
	 * @see com.sap.aii.af.service.administration.api.monitoring.ChannelStatus#getChannel()
	 */
	public Channel getChannel() {
		return channel_;
	}

	/**
	 * @see com.sap.aii.af.service.administration.api.monitoring.ChannelStatus#getMessage()
	 */
	public String getMessage() {
		return message_;
	}
	
	/**
	 * @see com.sap.aii.af.service.administration.api.monitoring.ChannelStatus#getState()
	 */
	public ChannelState getState() {
		return state_;
	}

	/**
	 * See definition of <CODE>readResolve()</CODE> method in
	 * {@link java.io.Serializable}.
	 * 
	 * @throws ObjectStreamException on Java serialization errors
	 * @return the <CODE>ChannelStatusImpl</CODE> instance with
	 * 			<CODE>channel_</CODE> field reset
	 */
	protected Object readResolve() throws ObjectStreamException {
		final String SIGNATURE = "readResolve()";

		try {
			// channel_ is transient and is looked up again by ID after deserialization.
			channel_ =
				LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL,
																   channelId_);
		} catch (CPAException e) {
			// The error is traced and then swallowed, so getChannel() may return null on a
			// deserialized instance.
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE,
						 "Unable to reconstruct channel object for channel ID {0}",
						 new Object[] {channelId_});
		}

		return this;
	}

	/**
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Null state and message are shown as empty text, so this method never throws on them.
		return "ChannelStatusImpl:" 
			+ (state_ != null ? state_ : "") + " | "
			+ (message_ != null ? message_.toString() : "");
	}

}

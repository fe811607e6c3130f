package com.sap.aii.adapter.rest.ejb.common.channel;

import com.sap.aii.adapter.rest.ejb.common.config.jaxb.AdapterMetadata;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.MessageProtocol;
import com.sap.aii.af.service.cpa.Channel;

import java.util.List;

/**
 * Factory to build sender and receiver channel objects. The channel class is
 * looked up in the adapter model by the channel's message protocol.
 */
public class ModelBasedChannelFactory implements ChannelFactory {
	/** Model describing this adapter's configuration. */
	private AdapterMetadata model_;

	/** Creates the factory for the given adapter model. */
	public ModelBasedChannelFactory(AdapterMetadata model) {
		model_ = model;
	}

	/**
	 * The class is looked up by the channel's message protocol among the inbound protocols and
	 * built through its one-argument Channel constructor.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public AbstractSenderChannel createSenderChannel(Channel channel) {
		try {
			return ((Class<? extends AbstractSenderChannel>) findChannelClass(
					channel.getMsgProt(),
					model_.inboundChannel.messageProtocols)).getConstructor(
					Channel.class).newInstance(channel);
		} catch (Exception e) {
			// Every reflection failure is wrapped unchecked, including an unknown protocol, where
			// findChannelClass returns null and the getConstructor call throws
			// NullPointerException.
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public AbstractReceiverChannel createReceiverChannel(Channel channel) {
		try {
			return ((Class<? extends AbstractReceiverChannel>) findChannelClass(
					channel.getMsgProt(),
					model_.outboundChannel.messageProtocols)).getConstructor(
					Channel.class).newInstance(channel);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The first protocol whose name matches exactly wins, and the protocol version is not
	 * compared. Returns null when nothing matches.
	 */
	private Class<?> findChannelClass(String protocol,
			List<MessageProtocol> protocols) {
		for (MessageProtocol proto : protocols) {
			if (proto.name.equals(protocol)) {
				return proto.getChannelClass();
			}
		}
		return null;
	}
}

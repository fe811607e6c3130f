package com.sap.aii.af.service.administration.impl.cpa;

import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.lookup.AbstractLookupManager;
import com.sap.aii.af.service.trace.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Utility class to hide some of the details of the use of the CPA.
 */
public class CPAUtil {

	private static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/cpa/CPAUtil.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	// Constructor hidden since we only have static methods in this class
	private CPAUtil() {
	}

	/**
	 * Returns an array of <code>Channel</code> objects matching the criterion described by
	 * the parameters.
	 * 
	 * @param adapterType The adapter type of the channels sought
	 * @param adapterNamespace The adapter namespace of the channels sought
	 * @param direction The <code>Direction</code> of the channels sought
	 * @return an array of <code>Channel</code> objects
	 */
	public static Channel [] getChannelsByAdapterTypeAndDirection(String adapterType, String adapterNamespace, Direction direction) throws CPAException {
		final String SIGNATURE = "getChannelsByAdapterTypeAndDirection(String, String, Direction)";
		TRACE.entering(SIGNATURE, new Object [] {adapterType, adapterNamespace, direction});
		// The adapter's channels are fetched first and then filtered here by direction.
		LinkedList adapterChannels = ((AbstractLookupManager)LookupManager.getInstance()).getChannelsByAdapterType(adapterType, adapterNamespace);

		ArrayList result = new ArrayList();
		for (Iterator ii = adapterChannels.iterator(); ii.hasNext();) {
			Channel channel = (Channel)ii.next();

			// Keep only channels with the requested direction
			if (channel.getDirection() == direction) {
				result.add(channel);
			}
		}
		TRACE.exiting(SIGNATURE);
		// Returns an empty array, never null, when no channel matches.
		return (Channel [])result.toArray(new Channel [] {});
	}

	/**
	 * Translates a <code>ChannelDirection</code> object to its <code>Direction</code> counterpart.
	 * 
	 * @param direction <code>ChannelDirection</code> object to translate
	 * @return corresponding <code>Direction</code> object
	 */
	public static Direction getCPADirection(ChannelDirection direction) {
		// SENDER maps to INBOUND. Every other value, null included, maps to OUTBOUND.
		if (direction == ChannelDirection.SENDER) {
			return Direction.INBOUND;
		} else {
			return Direction.OUTBOUND;
		}
	}

	/**
	 * Gets a human understandable version of the channel's object ID that can be used 
	 * in diagnostic messages. 
	 * 
	 * @param channel The channel for which to produce the ID.
	 * @return A human-readable identification of the channel.
	 */
	public static String getReadableChannelID(Channel channel) {
		// The result has the form party/service/name (GUID id). The channel must not be null.
		return channel.getParty() + "/" 
				+ channel.getService() + "/"
				+ channel.getChannelName()
				+ " (GUID " + channel.getObjectId() + ")";
	}
}

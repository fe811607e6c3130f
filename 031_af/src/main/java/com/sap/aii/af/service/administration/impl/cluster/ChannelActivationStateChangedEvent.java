package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.lookup.AbstractLookupManager;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.trace.Trace;

/**
 * Broadcast to all cluster nodes when channels change activation state. Only channel IDs travel
 * with the event; each receiving node rebuilds the Channel objects from its own lookup cache.
 */
public class ChannelActivationStateChangedEvent implements Event
{
	private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/cluster/ChannelActivationStateChangedEvent.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	private String[] channels_;
	private ActivationState[] oldActivationStates_;
	private ActivationState newActivationState_;
	public static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.ChannelActivationStateChangedEvent";
	
	public ChannelActivationStateChangedEvent(Channel[] channels, ActivationState[] oldActivationStates, ActivationState newActivationState)
	{
		// Throws NullPointerException if channels is null; an empty array gives an event with no
		// channel IDs.
		channels_ = new String[channels.length];
		
		for (int ii=0; ii<channels_.length; ii++)
		{
			// Store only the channel IDs - full channel details will be
			// retrieved from the local lookup cache.
			channels_[ii] = channels[ii].getObjectId();
		}
		
		// The caller's array is stored as given, so later changes to it are visible through
		// getOldActivationStates().
		oldActivationStates_ = oldActivationStates;
		newActivationState_ = newActivationState;
	}
	
	public String getEventName()
	{
		return EVENT_NAME;
	}
	
	public Channel[] getChannels()
	{
		final String SIGNATURE = "getChannels()";
		Channel[] result = new Channel[channels_.length];
		
		for (int ii=0; ii<channels_.length; ii++)
		{
			try
			{
				// A channel whose lookup fails is logged and left as null, so the returned array
				// keeps the length of the ID array and lines up index by index with
				// getOldActivationStates().
				result[ii] = ((AbstractLookupManager)LookupManager.getInstance()).getCPAObject(CPAObjectType.CHANNEL, channels_[ii]);
			}
			catch (CPAException e)
			{
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "Unable to reconstruct channel object for channel ID {0}", new Object[] {channels_[ii]});
			}
		}
		
		return result;
	}
	
	public ActivationState[] getOldActivationStates()
	{
		return oldActivationStates_;
	}
	
	public ActivationState getNewActivationState()
	{
		return newActivationState_;
	}
}

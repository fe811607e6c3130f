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
 * Static helpers around the CPA lookup manager; the class is never instantiated.
 */
public class CPAUtil {

    private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/cpa/CPAUtil.java#1 $";

    /**
     * Static HELPER Trace object.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);


    /**
     * Hidden default constructor.
     */
    private CPAUtil() {
    }


    /**
     * Retrieve all channels by adapter type and direction.
     * @param adapterType String Adapter type.
     * @param adapterNamespace String Adapter namespace.
     * @param direction Direction.
     * @return All channels by given adapter type and direction.
     * @throws com.sap.aii.af.service.cpa.CPAException in case of an exception related to the CPA cache.
     */
    public static Channel[] getChannelsByAdapterTypeAndDirection(String adapterType,
                                                                 String adapterNamespace,
                                                                 Direction direction)
        throws CPAException {
        final String SIGNATURE = "getChannelsByAdapterTypeAndDirection(String, String, Direction)";

        TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterNamespace, direction });

        // The cast assumes the registered lookup manager extends AbstractLookupManager; any other
        // implementation fails here with a ClassCastException. When that manager is a
        // LookupManagerDelegate, stopped channels have already been removed from this list.
        LinkedList adapterChannels =
            ((AbstractLookupManager)LookupManager.getInstance()).getChannelsByAdapterType(adapterType, adapterNamespace);

        ArrayList result = new ArrayList();

        Iterator ii = adapterChannels.iterator();
        while (ii.hasNext()) {
            Channel channel = (Channel)ii.next();
            // Directions are compared by reference, so only the identical Direction constant
            // matches; a null direction matches only channels whose direction is also null.
            if (channel.getDirection() == direction) {
                result.add(channel);
            }
        }
        TRACE.exiting(SIGNATURE);
        // Passing a zero-length array lets toArray allocate a Channel array of exactly the result
        // size; no matching channels gives an empty array, not null.
        return (Channel[])result.toArray(new Channel[0]);
    }

    /**
     * Maps a monitoring channel direction to the CPA direction.
     * @param direction <code>ChannelDirection</code>
     * @return <code>Direction</code>
     */
    public static Direction getCPADirection(ChannelDirection direction) {
        // A sender channel receives messages into the framework, so it maps to INBOUND. Every
        // other value, including null, maps to OUTBOUND.
        if (direction == ChannelDirection.SENDER) {
            return Direction.INBOUND;
        }
        return Direction.OUTBOUND;
    }
    /**
     * Builds a readable identifier of the form party/service/channel (GUID objectId).
     * @param channel <code>Channel</code>
     * @return <code>String</code>
     */
    public static String getReadableChannelID(Channel channel)  {
        // Null parts are appended as the text "null", for example "null/ServiceA/ChannelX (GUID
        // ...)"; a null channel throws NullPointerException.
        return new StringBuffer().append(channel.getParty()).append('/').append(channel.getService()).
               append('/').append(channel.getChannelName()).append(" (GUID ").append(channel.getObjectId()).
               append(')').toString();
    }
}

/*
 * Provides static helpers for the CPA lookup layer: it filters an adapter's channels by direction,
 * maps a monitoring channel direction to a CPA direction, and formats a channel as a readable
 * identifier for messages. The class holds no state of its own, so its methods can be called in
 * any order.
 */
package com.sap.aii.af.service.administration.impl.cpa;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class CPAUtil {

    /**
     * Univocal ID of this class.
     */
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/cpa/CPAUtil.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private CPAUtil() {
    }

    /**
     * Fetches every channel of the adapter type and namespace through the LookupManager singleton,
     * then copies only those whose direction equals the requested one. If nothing matches, the
     * result is an empty array, not null.
     */
    public static Channel[] getChannelsByAdapterTypeAndDirection(String adapterType, String adapterNamespace,
            Direction direction) throws CPAException {
        final String SIGNATURE = "getChannelsByAdapterTypeAndDirection(String, String, Direction)";
        TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterNamespace, direction });
        LinkedList adapterChannels = LookupManager.getInstance().getChannelsByAdapterType(adapterType,
                adapterNamespace);

        // only retrieve channels for the given direction
        ArrayList result = new ArrayList();
        for (Iterator ii = adapterChannels.iterator(); ii.hasNext();) {
            Channel channel = (Channel) ii.next();
            // Directions are compared by reference, so a null direction matches only channels
            // whose getDirection returns null.
            if (channel.getDirection() == direction) {
                result.add(channel);
            }
        }
        TRACE.exiting(SIGNATURE);
        // Passing a zero-length array makes toArray allocate a Channel array of exactly the
        // result's size.
        return (Channel[]) result.toArray(new Channel[0]);
    }

    /**
     * SENDER maps to INBOUND, and every other value, including RECEIVER or null, falls to
     * OUTBOUND.
     */
    public static Direction getCPADirection(ChannelDirection direction) {
        if (direction == ChannelDirection.SENDER) {
            return (Direction.INBOUND);
        } else {
            return (Direction.OUTBOUND);
        }
    }

    /**
     * For example, party P, service S, channel C and object id 42 give "P/S/C (GUID 42)". Null
     * parts print as "null", and a null channel throws NullPointerException.
     */
    public static String getReadableChannelID(Channel channel) {
        return channel.getParty() + "/" + channel.getService() + "/" + channel.getChannelName() + " (GUID "
                + channel.getObjectId() + ")";
    }
}

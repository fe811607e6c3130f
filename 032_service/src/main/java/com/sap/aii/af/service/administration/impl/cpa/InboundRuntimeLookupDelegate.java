/*
 * Performs an inbound runtime lookup that refuses stopped channels. The superclass constructor
 * resolves the channel from the adapter type, parties, services and action, and this constructor
 * then passes that channel to CommonCPA. The object therefore cannot be created when the framework
 * is suspended or the resolved channel is stopped. If the superclass yields a null channel, the
 * state check is skipped.
 */
package com.sap.aii.af.service.administration.impl.cpa;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPAInboundRuntimeLookupManager;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.InboundRuntimeLookup;

public class InboundRuntimeLookupDelegate extends InboundRuntimeLookup implements CPAInboundRuntimeLookupManager {

    /**
     * Univocal ID of this class.
     */
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/cpa/InboundRuntimeLookupDelegate.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    public InboundRuntimeLookupDelegate(String adapterType, String adapterNamespace, String fromParty, String toParty,
            String fromService, String toService, String action, String actionNS) throws CPAException,
            CPAChannelStoppedException {
        // The superclass call must come first in a constructor, so tracing starts only after the
        // channel has been resolved.
        super(adapterType, adapterNamespace, fromParty, toParty, fromService, toService, action, actionNS);
        final String SIGNATURE = "InboundRuntimeLookupDelegate(String adapterType, String adapterNamespace, String fromParty, String toParty, String fromService, String toService, String action, String actionNS)";
        TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterNamespace, fromParty, toParty, fromService,
                toService, action, actionNS });
        Channel channel = super.getChannel();
        // Throws CPAChannelStoppedException out of the constructor, and the caller receives no
        // instance.
        CommonCPA.checkChannelState(channel);
        TRACE.exiting(SIGNATURE);
    }
}

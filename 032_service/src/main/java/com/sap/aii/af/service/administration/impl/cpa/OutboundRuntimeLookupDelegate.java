package com.sap.aii.af.service.administration.impl.cpa;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPAOutboundRuntimeLookupManager;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.OutboundRuntimeLookup;
import com.sap.aii.af.service.scenario.ScenarioFactory;

/**
 * The <code>OutboundRuntimeLookupDelegate</code> class looks up the communication channel for an outbound
 * interface during runtime and rejects it if the channel is stopped.
 *
 */
public class OutboundRuntimeLookupDelegate extends OutboundRuntimeLookup implements CPAOutboundRuntimeLookupManager
{
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/cpa/OutboundRuntimeLookupDelegate.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * This constructor looks up the outbound channel and checks its state
     *
     * @param adapterType The type of the adapter
     * @param adapterNamespace The namespace of the adapter
     * @param fromParty The from party for service
     * @param toParty The to party for service
     * @param fromService The name of the from service
     * @param toService The name of the to service
     * @param action The name of the action
     * @param actionNS The namespace of the action
     *
     * @exception CPAException If the runtime channel could not be determined.
     * @throws CPAChannelStoppedException If the determined channel is in Channel Stopped state
     */
    public OutboundRuntimeLookupDelegate(
        String adapterType,
        String adapterNamespace,
        String fromParty,
        String toParty,
        String fromService,
        String toService,
        String action,
        String actionNS)
        throws CPAException, CPAChannelStoppedException
    {
        // The superclass constructor performs the actual lookup, so a CPAException from it is
        // thrown before tracing starts and before any state check.
        super( adapterType, adapterNamespace, fromParty, toParty, fromService, toService, action, actionNS );
        final String SIGNATURE = "OutboundRuntimeLookupDelegate(String adapterType, String adapterNamespace, String fromParty, String toParty, String fromService, String toService, String action, String actionNS)";
        TRACE.entering(
            SIGNATURE,
            new Object[]
                {
                    adapterType,
                    adapterNamespace,
                    fromParty,
                    toParty,
                    fromService,
                    toService,
                    action,
                    actionNS });

        /* check if the Channel is in ChannelStopped State by retrieving it's runtime instance */
        Channel channel = super.getChannel();
        // Only a successfully determined channel reaches this check; a stopped channel makes
        // construction fail with CPAChannelStoppedException, so callers never hold a delegate for
        // a stopped channel.
        CommonCPA.checkChannelState(channel);

        // Not reached when either exception is thrown, so failed lookups leave no exiting trace
        // entry.
        TRACE.exiting(SIGNATURE);
    }

    /**
     * This constructor looks up the outbound channel and checks its state
     *
     * @param adapterType The type of the adapter
     * @param adapterNamespace The namespace of the adapter
     * @param fromParty The from party for service
     * @param toParty The to party for service
     * @param fromService The name of the from service
     * @param toService The name of the to service
     * @param action The name of the action
     * @param actionNS The namespace of the action
     * @param messageId The id of the message to select the channel for
     *
     * @exception CPAException If the runtime channel could not be determined.
     * @throws CPAChannelStoppedException If the determined channel is in Channel Stopped state
     */
    public OutboundRuntimeLookupDelegate(
        String adapterType,
        String adapterNamespace,
        String fromParty,
        String toParty,
        String fromService,
        String toService,
        String action,
        String actionNS,
        String messageId)
        throws CPAException, CPAChannelStoppedException
    {
        // The scenario provider is created from the message id before the superclass lookup runs,
        // letting the channel selection depend on the specific message.
        super( adapterType, adapterNamespace, fromParty, toParty, fromService, toService, action, actionNS, ScenarioFactory.getInstance().createOutboundRuntimeScenarioProvider(messageId ) );
        final String SIGNATURE = "OutboundRuntimeLookupDelegate(String adapterType, String adapterNamespace, String fromParty, String toParty, String fromService, String toService, String action, String actionNS, String messageId)";
        TRACE.entering(
            SIGNATURE,
            new Object[]
                {
                    adapterType,
                    adapterNamespace,
                    fromParty,
                    toParty,
                    fromService,
                    toService,
                    action,
                    actionNS,
                    messageId });

        /* check if the Channel is in ChannelStopped State by retrieving it's runtime instance */
        Channel channel = super.getChannel();
        // Same state check as the constructor without a message id, applied to the channel chosen
        // for this message.
        CommonCPA.checkChannelState(channel);

        TRACE.exiting(SIGNATURE);
    }
}

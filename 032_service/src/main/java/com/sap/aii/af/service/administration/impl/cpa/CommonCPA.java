/*
 * Decides whether a channel may still be served by CPA lookups. The check first tests the
 * framework-wide suspension flag of AdminManagerImpl, then reads the channel's persisted
 * activation status, and throws CPAChannelStoppedException when the framework is suspended or the
 * channel is STOPPED. The Channel and Binding overloads pull out the object id and delegate to the
 * String overload. A null id, channel or binding skips the check entirely. The Binding overload
 * differs from the others: it passes on only the stop exception and traces other CPA errors
 * instead of throwing them.
 */
package com.sap.aii.af.service.administration.impl.cpa;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelUnknownException;
import com.sap.aii.af.service.administration.impl.AdminManagerImpl;
import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.impl.exception.CPALookupException;

public class CommonCPA {

    /**
     * Univocal ID of this class.
     */
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/cpa/CommonCPA.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * This message is the exception text for an explicitly stopped channel, as opposed to a
     * suspended framework.
     */
    public static final String CHANNEL_STOPPED = "Channel stopped by administrative task.";

    /**
     * Suspension is tested before the status lookup, so a suspended framework reports every
     * non-null id as stopped, even an id the administration layer does not know.
     */
    public static void checkChannelState(String objectId) throws CPAException, CPAChannelStoppedException {
        final String SIGNATURE = "checkChannelState(String objectId)";
        TRACE.entering(SIGNATURE, new Object[] { objectId });
        ChannelActivationStatus status;
        if (objectId != null) {
            if (AdminManagerImpl.getInstance().isSuspended()) {
                CPAChannelStoppedException e = new CPAChannelStoppedException(
                        "Channel is inactive as the Adapter Framework's operation has been suspended", objectId);
                TRACE.throwing(SIGNATURE, e);
                throw e;
            }
            try {
                // An unknown channel becomes a CPALookupException, and a persistence failure
                // becomes a plain CPAException. Both keep the object id and the cause text in
                // their message.
                status = AdminManagerImpl.getInstance().getChannelActivationStatus(objectId);
            } catch (ChannelUnknownException e) {
                TRACE.catching(SIGNATURE, e);
                CPALookupException e2 = new CPALookupException(
                        "Could not find channel in CPA Cache. Object ID: " + objectId + ". Cause: " + e);
                TRACE.throwing(SIGNATURE, e2);
                throw e2;
            } catch (AdminPersistenceException e) {
                TRACE.catching(SIGNATURE, e);
                CPAException cpae = new CPAException(
                        "Could retrieve channel state from DB. Object ID: " + objectId + ": " + e.toString());
                TRACE.throwing(SIGNATURE, cpae);
                throw cpae;
            }
            // Only STOPPED blocks the channel; any other activation state lets the check return
            // normally.
            if (status.getActivationState() == ActivationState.STOPPED) {
                CPAChannelStoppedException e = new CPAChannelStoppedException(CHANNEL_STOPPED, objectId);
                TRACE.throwing(SIGNATURE, e);
                throw e;
            }
        }
        TRACE.exiting(SIGNATURE);
    }

    public static void checkChannelState(Channel channel) throws CPAException, CPAChannelStoppedException {
        final String SIGNATURE = "checkChannelState(Channel channel)";
        TRACE.entering(SIGNATURE, new Object[] { channel });
        if (channel != null) {
            checkChannelState(channel.getObjectId());
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Only a stopped or suspended channel escapes this overload. Any other CPAException, such as
     * an unknown channel id or a database failure, is traced and swallowed, so the binding is
     * treated as usable.
     */
    public static void checkChannelState(Binding binding) throws CPAException, CPAChannelStoppedException {
        final String SIGNATURE = "checkChannelState(Binding binding)";
        TRACE.entering(SIGNATURE, new Object[] { binding });
        try {
            if (binding != null) {
                checkChannelState(binding.getChannelId());
            }
        } catch (CPAChannelStoppedException e) {
            // The stop exception is rethrown unchanged, so callers see the same exception the
            // String overload built.
            throw (e);
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
        }
        TRACE.exiting(SIGNATURE);
    }

}

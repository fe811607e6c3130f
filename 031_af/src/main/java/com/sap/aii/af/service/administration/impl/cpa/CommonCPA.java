package com.sap.aii.af.service.administration.impl.cpa;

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
import com.sap.aii.af.service.trace.Trace;

/**
 * Common CPA helper methods.
 * @see com.sap.aii.af.service.cpa
 */
public class CommonCPA {
    /**
     * "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/cpa/CommonCPA.java#1 $".
     */
    public static final String VERSION_ID =
            "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/cpa/CommonCPA.java#1 $";

    /**
     * Static HELPER Trace object.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Channel stopped exception message.
     */
    public static final String CHANNEL_STOPPED = "Channel stopped by administrative task.";

    /**
    * Checks the state and existence of a channel with a given object id. Implemented as static method
    * to be used for the checks without instantiating the class.
    * @param objectId the object id of the channel
    * @throws com.sap.aii.af.service.cpa.CPAException in case of a general error when requesting the CPA cache
    * @throws CPAChannelStoppedException in case of an already suspended adapter frameowrk or if the channel with
    * the given object id is in the state ChannelActivationState.STOPPED
    */
    public static void checkChannelState(String objectId)
    throws CPAException, CPAChannelStoppedException {
        final String SIGNATURE = "checkChannelState(String objectId)";

        TRACE.entering(SIGNATURE, new Object[] {objectId});

        // if the complete system is disabled: throw an exception
        if (objectId != null) {
            // Suspension is checked before the channel's own state, so while the framework is
            // suspended every non-null id fails, even one that is unknown.
            if (AdminManagerImpl.getInstance().isSuspended()) {
                CPAChannelStoppedException e = new CPAChannelStoppedException(
                        "Channel is inactive as the Adapter Framework's operation has been suspended", objectId);
                TRACE.throwing(SIGNATURE, e);
                throw e;
            };

            // get activation status
            ChannelActivationStatus status;

            // Both failures are rethrown as CPAException subclasses, so callers that catch only
            // CPAException still see unknown channels and persistence errors.
            try {
                status = AdminManagerImpl.getInstance().getChannelActivationStatus(objectId);
            } catch (ChannelUnknownException e) {
                TRACE.catching(SIGNATURE, e);
                // Being a CPAException, the lookup exception can be swallowed by the Binding
                // overload below, while a stopped channel cannot.
                CPALookupException cpale = new CPALookupException("Could not find channel in CPA Cache. Object ID: "
                    + objectId + ". Cause: " + e);
                TRACE.throwing(SIGNATURE, cpale);
                throw cpale;
            } catch (AdminPersistenceException e) {
                TRACE.catching(SIGNATURE, e);
                CPAException cpae = new CPAException("Could retrieve channel state from DB. Object ID: "
                                        + objectId + ": " + e.toString());
                TRACE.throwing(SIGNATURE, cpae);
                throw cpae;
            }

            // if the channel is stopped
            if (status.getActivationState() == ActivationState.STOPPED) {
                CPAChannelStoppedException e = new CPAChannelStoppedException(CHANNEL_STOPPED, objectId);
                TRACE.throwing(SIGNATURE, e);
                throw e;
            }
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Checks the state and existence of a channel. Implemented as static method to be used
     * for the checks without instantiating the class.
     * @param channel the channel
     * @throws com.sap.aii.af.service.cpa.CPAException in case of a general error when requesting the CPA cache
     * @throws CPAChannelStoppedException in case of an already suspended adapter frameowrk or if the channel with
     * the given object id is in the state ChannelActivationState.STOPPED
     */
    public static void checkChannelState(Channel channel)
    throws CPAException, CPAChannelStoppedException {
        final String SIGNATURE = "checkChannelState(Channel channel)";

        TRACE.entering(SIGNATURE, new Object[] {channel});

        // A null channel passes silently, and so does a channel whose object id is null, because
        // the String overload skips null ids.
        if (channel != null) {
            checkChannelState(channel.getObjectId());
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Checks the state and existence of a channel belonging to the given binding. Implemented as static method
     * to be used for the checks without instantiating the class.
     * @param binding the binding
     * @throws com.sap.aii.af.service.cpa.CPAException in case of a general error when requesting the CPA cache
     * @throws com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException in case of an already suspended
     * adapter framework or if the channel with the given object id is in the state ChannelActivationState.STOPPED
     */
    public static void checkChannelState(Binding binding)
    throws CPAException, CPAChannelStoppedException {
        final String SIGNATURE = "checkChannelState(Binding binding)";
        TRACE.entering(SIGNATURE, new Object[] {binding});

        // The order of the catch blocks matters: the stopped exception must be caught and rethrown
        // before the broader CPAException handler.
        try {
            if (binding != null) {
                checkChannelState(binding.getChannelId());
            }
        } catch (CPAChannelStoppedException e) {
            // The stopped exception is rethrown so that callers can still reject or filter the
            // binding.
            throw e;
        } catch (CPAException e) { // catch the lookup exception of the cache
            // Lookup and persistence errors for the binding's channel are only traced. A binding
            // whose channel is unknown therefore passes the check.
            TRACE.catching(SIGNATURE, e);
        }
        TRACE.exiting(SIGNATURE);
    }
}

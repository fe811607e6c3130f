package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.lookup.AbstractLookupManager;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.trace.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *  Default Event used to broadcast a request to retrieve runtime
 *  messaging status for one or more Channels on a cluster node.
 *  The full set of channels to process <I>must</I> be specified
 *  in the constructor.
 *
 */
public class GetChannelRuntimeStatusEvent implements Event {

    private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/cluster/GetChannelRuntimeStatusEvent.java#1 $";
    private static final Trace TRACE =
        new Trace(VERSION_ID);

    private String[] channels_;
    private Locale locale_;

    public static final String EVENT_NAME =
        "com.sap.aii.af.service.administration.impl.cluster.GetChannelRuntimeStatusEvent";

    /**
     *  Builds an event used to retrieve runtime
     *  messaging status for a single {@link Channel}.
     *
     * @param channel  Channel for which to retrieve runtime messaging
     *                 status
     *
     * @param locale  Locale to use when obtaining long text snippets.
     *
     */
    public GetChannelRuntimeStatusEvent(Channel channel,
                                        Locale locale) {
        // Wraps the single channel in a one-element array so that both constructors share the same
        // ID capture.
        this (new Channel[] { channel }, locale);
    }

    /**
     *  Builds an event used to retrieve runtime
     *  messaging status for one or more {@link Channel}s.
     *
     * @param channels  Array of channels for which to retrieve runtime
     *                  messaging status
     *
     * @param locale  Locale to use when obtaining long text snippets.
     *
     */
    public GetChannelRuntimeStatusEvent(Channel[] channels,
                                        Locale locale) {

        // Only the object IDs are kept, so the event carries strings rather than Channel objects;
        // getChannels() looks each one up again on the node that handles it. A null array or a
        // null element fails here with a NullPointerException.
        channels_ = new String[channels.length];
        for (int ii = 0; ii < channels_.length; ii++) {
            channels_[ii] = channels[ii].getObjectId();
        }

        locale_ = locale;

    }

    /**
     *  Returns the unique name of this Event; always the same as the
     *  name of this class.
     */
    public String getEventName() {

        return EVENT_NAME;

    }

    /**
     *  Returns the {@link Channel}s specified in the event constructor.
     *
     * @return    Array of {@link Channel}s for which to retrieve status
     */
    public Channel[] getChannels() {

        final String SIGNATURE = "getChannels()";

        List result = new ArrayList(channels_.length);
        for (int ii = 0; ii < channels_.length; ii++) {

            try {
                // A lookup failure is traced and that channel is skipped, so the returned array
                // can be shorter than the constructor input and its positions no longer line up
                // with it.
                result.add(((AbstractLookupManager)LookupManager.
                                       getInstance()).getCPAObject(CPAObjectType.
                    CHANNEL, channels_[ii]));
            } catch (CPAException e) {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, "Unable to look up channel ID {0}",
                             new Object[] {
                             channels_[ii]});
            }

        }

        // With no channels, or with every lookup failing, the result is an empty array, never
        // null.
        return (Channel[]) result.toArray(new Channel[0]);
    }

    /**
     *  Returns the Locale to use for long text snippets
     *
     * @return    Locale to use for long text snippets
     */
    public Locale getLocale() {

        return locale_;
    }
}

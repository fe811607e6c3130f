package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.container.CPAObject;
import com.sap.aii.af.service.cpa.impl.lookup.AbstractLookupManager;
import com.sap.aii.af.service.trace.Trace;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 *  Default container for the dynamic status of a Channel
 *
 */
public class ChannelStatusImpl extends ChannelStatus implements Serializable {

    private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/container/ChannelStatusImpl.java#1 $";

    private static final Trace TRACE =
        new Trace(VERSION_ID);

    /**
     * The Channel is transient and rebuilt from channelId_ in readResolve().
     */
    private transient Channel channel_;
    private String channelId_;
    private ChannelState state_;
    private String message_;

    /**
     *  Builds a status for a Channel for which a particular state
     *  has been reached.
     *
     * @param channel  Channel to which this status refers
     *
     * @param state  Current status of the given channel
     *
     * @param message  Supporting message text which may give more detailed
     *                 information; message can be null if no such text exists
     */
    public ChannelStatusImpl(Channel channel,
                              ChannelState state,
                              String message) {
        channel_ = channel;
        channelId_ = channel.getObjectId();
        state_ = state;
        message_ = message;
    }

    /**
     *  Returns the channel to which this status refers
     *
     * @return    Channel of this channel status
     */
    public Channel getChannel() {

        return channel_;
    }

    /**
     *  Returns the text message associated with this channel status.
     *  In some situations, this message can be null.
     *
     * @return    Text message associated with this status.
     */
    public String getMessage() {

        return message_;
    }

    /**
     *  Returns the state of this channel
     *
     * @return    State of this channel
     */
    public ChannelState getState() {

        return state_;
    }

    /**
     *  Returns true if the current and supplied status
     *  have the same channel, state, and text message
     */
    public boolean equals(Object obj) {
        if (obj instanceof ChannelStatusImpl) {
            ChannelStatusImpl other = (ChannelStatusImpl) obj;
            // The channel_ cast to CPAObject throws a NullPointerException when channel_ is null,
            // for example after a failed readResolve lookup. A null state_ also throws. Only
            // message_ is allowed to be null.
            return (((CPAObject) channel_).equals(other.channel_)
                     && state_.equals(other.state_)
                     && (message_ == null ? other.message_ == null
                                          : message_.equals(other.message_)));
        } else {
            return false;
        }
    }

    /**
     *  Returns the Java hashcode for this status.  The hashcode is
     *  a function of the channel and state, as well as the message.
     */
    public int hashCode() {

        // Keep this consistent with equals(): it combines the same three fields, with a null
        // message counting as 0.
        int hash = ((CPAObject) channel_).hashCode() + state_.hashCode()
                   + (message_ == null ? 0 : message_.hashCode());
        return hash;
    }

    /**
     *  Returns a senseful string representation of this status; includes
     *  the Channel ID, state, and optional message.
     */
    public String toString() {

        StringBuffer sb = new StringBuffer("ChannelStatusImpl[");
        // Uses channel_ rather than channelId_, so this throws if channel_ could not be restored
        // after deserialization.
        sb.append(channel_.getObjectId()).append(", ").append(state_).
            append(", ").append(getMessage()).append("]");

        return sb.toString();
    }

    /**
     * Re-fetches the Channel after deserialization; on CPAException it traces the failure and
     * leaves channel_ null.
     */
    protected Object readResolve() throws ObjectStreamException {

        final String SIGNATURE = "readResolve()";

        try {
            channel_ = (Channel) ((AbstractLookupManager) LookupManager.
                                   getInstance()).getCPAObject(CPAObjectType.
                CHANNEL, channelId_);
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Unable to reconstruct channel object " +
                         "for channel ID {0}", new Object[] {channelId_});
        }

        return this;
        
    }

}

package com.sap.aii.af.service.administration.impl.container;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.lookup.AbstractLookupManager;
import com.sap.aii.af.service.trace.Trace;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Date;

/**
 *  Default container for status information on a particular
 *  running process, or one which has finished processing
 *  within the last process status retention interval
 *
 */
public class ProcessStatusImpl implements ProcessStatus, Serializable {

    private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/container/ProcessStatusImpl.java#1 $";

    private static final Trace TRACE =
        new Trace(VERSION_ID);

    private ProcessState state_;
    private String message_;

    /**
     * The Channel is transient; channelId_ is serialized instead and used by readResolve() to
     * restore it.
     */
    private transient com.sap.aii.af.service.cpa.Channel channel_;
    private String channelId_;

    private MessageKey messageKey_;
    private java.util.Date timestamp_;

    /**
     *  Builds process status information; a constructed object gives
     *  the state and message associated with a status, as well as
     *  context information regarding the Channel and message
     *  identifiers associated with the process.
     *
     * @param channel  Channel of a process context
     *
     * @param state  State of this process.
     *
     * @param message  Textual message associated with this process status.
     *                 Specifics of this message are dependent on the actual
     *                 process state.
     *
     * @param messageKey  ID object which can be used to uniquely identify
     *                    a message to which this processing status applies
     *
     * @param timestamp  Timestamp when the state represented by this
     *                   ProcessStatusImpl was reached.
     */
    public ProcessStatusImpl(Channel channel,
                              ProcessState state,
                              String message,
                              MessageKey messageKey,
                              java.util.Date timestamp) {

        channel_ = channel;
        // A null channel is allowed and leads to a null channelId_.
        if (channel != null) {
            channelId_ = channel.getObjectId();
        } else {
            channelId_ = null;
        }

        state_ = state;

        message_ = message;
        messageKey_ = messageKey;

        timestamp_ = timestamp;

    }

    /**
     *  Returns the state associated with this process scenario.
     *
     * @return    State associated with this process.
     */
    public ProcessState getState() {

        return state_;
    }

    /**
     *  Returns the (Java epoch) timestamp for this process.
     *
     * @return    Timestamp of this process.
     */
    public java.util.Date getTimestamp() {

        return timestamp_;
    }

    /**
     *  Returns the human-readable message for this process.  If message
     *  is null, then it should be considered strictly as a
     *  "Not Available" condition.
     *
     * @return    Human-readable message for this process.
     */
    public String getMessage() {

        return message_;
    }

    /**
     *  Returns the Channel associated with this process scenario.
     *
     * @return    Channel associated with this process
     */
    public Channel getChannel() {

        return channel_;
    }

    /**
     *  Returns the MessageKey of the message to which this process
     *  status applies.
     *
     * @return    Message ID for this process
     */
    public MessageKey getMessageKey() {

        return messageKey_;
    }

    /**
     * Restores channel_ from channelId_ after deserialization. For a null ID, or when the lookup
     * throws CPAException, the failure is traced and channel_ stays null.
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

package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Date;

/**
 * Provides a container for the status of processing of an asynchronous inbound or outbound message.
 * 
 */
public class ProcessStatusImpl implements ProcessStatus, Serializable {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/container/ProcessStatusImpl.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    private ProcessState state_;
    private String message_;
    /**
     * The channel object is transient; only its ID is serialized, and readResolve looks the
     * channel up again after deserialization.
     */
    private transient Channel channel_;
    private String channelId_;
    private MessageKey messageKey_;
    private Date timestamp_;
    private String nativePayloadId_;
    private String nativePayloadName_;

    /**
     * Creates a new <code>ProcessStatusImpl</code> object.
     * 
     * @param channel <code>Channel<code> object for this process item.
     * @param state State of processing.
     * @param message Error message for this process item (if status is ERROR or FATAL).
     * @param messageKey Message key (ID and flavor).
     * @param timestamp Timestamp of this state.
     * @param nativePayloadId Native payload ID (used with native payload support only).
     * @param nativePayloadName Native payload name (used with native payload support only).
     */
    public ProcessStatusImpl(Channel channel, ProcessState state, String message, MessageKey messageKey,
            Date timestamp, String nativePayloadId, String nativePayloadName) {

        channel_ = channel;

        // With no channel the ID stays null, which readResolve then passes to the lookup as is.
        if (channel != null) {
            channelId_ = channel.getObjectId();
        } else {
            channelId_ = null;
        }

        state_ = state;
        message_ = message;
        messageKey_ = messageKey;
        timestamp_ = timestamp;
        nativePayloadId_ = nativePayloadId;
        nativePayloadName_ = nativePayloadName;
    }

    /**
     * Returns the error state for this process item.
     * 
     * @return {@link com.sap.aii.af.service.administration.api.monitoring.ProcessState}
     */
    @Override
    public ProcessState getState() {
        return state_;
    }

    /**
     * Returns the timestamp for this state.
     * 
     * @return Timestamp of this state.
     */
    @Override
    public Date getTimestamp() {
        return timestamp_;
    }

    /**
     * Returns the message for this process item.
     * 
     * @return Message.
     */
    public String getMessage() {
        return message_;
    }

    /**
     * Returns the <code>Channel</code> object for this process item.
     * 
     * @return Channel object.
     */
    public Channel getChannel() {
        return channel_;
    }

    /**
     * Returns the message key for this process item.
     * 
     * @return Message key.
     */
    public MessageKey getMessageKey() {
        return messageKey_;
    }

    /**
     * Returns native payload ID (used with native payload support only).
     * 
     * @return Native payload ID.
     */
    public String getNativePayloadId() {
        return nativePayloadId_;
    }

    /**
     * Returns native payload name (used with native payload support only).
     * 
     * @return Native payload name.
     */
    public String getNativePayloadName() {
        return nativePayloadName_;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // PROTECTED
    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Pick up the channel object from channel id in readResolve method from serialized object.
     * 
     */
    protected Object readResolve() throws ObjectStreamException {
        final String SIGNATURE = "readResolve()";

        try {
            // Runs during deserialization to rebuild the transient channel from the stored ID; the
            // cast assumes a CHANNEL lookup returns a Channel.
            channel_ = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, channelId_);
        } catch (CPAException e) {
            // A failed lookup is logged but does not abort deserialization; the object is returned
            // with a null channel.
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Unable to reconstruct channel object for channel ID {0}", new Object[] { channelId_ });
        }
        // Returning this keeps the deserialized instance itself as the result.
        return this;
    }

}

/*
 * Records one message stopped on a channel as a channel ID plus message key (message ID and
 * direction), stored as a row whose three columns together form the key. A static initializer
 * registers the type with the generic persistence service when the class is loaded. Stored rows
 * are rebuilt through the string constructor, and resendMessage hands the key to the messaging API
 * for retry.
 */
package com.sap.aii.af.service.administration.impl.message;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.persistence.Attribute;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.KeyAttribute;
import com.sap.aii.af.service.persistence.Persistable;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

public class StoppedMessageInfo implements Persistable {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/message/StoppedMessageInfo.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    private String channelId_;
    private MessageKey msgKey_;

    /**
     * Constructor
     * 
     * @param channel
     *            channel
     * @param messageKey
     *            message key
     */
    public StoppedMessageInfo(Channel channel, MessageKey messageKey) {
        // The direction travels as its toString form and is parsed back by
        // MessageDirection.valueOf in the other constructor, which is the same form
        // getAttributeValues writes.
        this(channel.getObjectId(), messageKey.getMessageId(), messageKey.getDirection().toString());
    }

    /**
     * Resend a message.
     * 
     * @throws MessagingException
     *             on error
     */
    protected void resendMessage() throws MessagingException {
        final String SIGNATURE = "resendMessage()";

        TRACE.entering(SIGNATURE);

        TRACE.infoT(SIGNATURE, "Scheduling message {0} for re-delivery for channel {1}, which has just been started", new Object[] { msgKey_, channelId_ });

        // A MessagingException from the retry propagates to the caller, and the "Message resent"
        // trace is then skipped.
        APIAccessFactory.getAPIAccess().getMessageAccess().retryMessage(msgKey_);

        TRACE.infoT(SIGNATURE, "Message resent");

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Get the channel ID
     * 
     * @return Channel ID
     */
    public String getChannelId() {
        return channelId_;
    }

    /**
     * Get the message key
     * 
     * @return message key
     */
    public MessageKey getMessageKey() {
        return msgKey_;
    }

    private static final String TABLE_NAME = "XI_AF_ADM_MSG_STOP";

    /**
     * All three columns are key attributes, so each channel, message ID and direction combination
     * is one row; this order must match the array from getAttributeValues.
     */
    private static final Attribute[] ATTRIBUTES = { new KeyAttribute("CHANNEL_ID", String.class, 12, 32), new KeyAttribute("MSG_ID", String.class, 12, 119),
            new KeyAttribute("MSG_DIRECTION", String.class, 12, 8), };

    static {
        // ATTRIBUTES and TABLE_NAME are declared above this block, so static initialization in
        // textual order has already set them when registration runs.
        registerWithPersistence();
    }

    private static void registerWithPersistence() {
        GenericPersistence.getInstance().registerObjectType(StoppedMessageInfo.class, TABLE_NAME, ATTRIBUTES);
    }

    /**
     * Construct a new StoppedMessageInfo instance
     * 
     * @param channelId
     *            channel ID
     * @param messageId
     *            message ID
     * @param direction
     *            message direction
     */
    public StoppedMessageInfo(String channelId, String messageId, String direction) {
        channelId_ = channelId;
        // A direction string that MessageDirection.valueOf does not accept makes construction fail
        // here.
        msgKey_ = new MessageKey(messageId, MessageDirection.valueOf(direction));
    }

    /** implements interface Persistable */
    public String getTableName() {
        return TABLE_NAME;
    }

    /** implements interface Persistable */
    public Attribute[] getDeclaredAttributes() {
        return ATTRIBUTES;
    }

    /** implements interface Persistable */
    public Object[] getAttributeValues() {
        // Values follow the order of ATTRIBUTES: channel ID, message ID, then the direction
        // string.
        return new Object[] { channelId_, msgKey_.getMessageId(), msgKey_.getDirection().toString() };
    }

}

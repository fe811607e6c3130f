/*
 * Persistent record of one message that must be resent once its stopped channel is started again,
 * stored in table XI_AF_ADM_MSG_STOP and keyed by channel object ID, message ID and message
 * direction. The static initializer registers the table and attributes with GenericPersistence
 * when the class is loaded, so the type is known before any instance is stored or read.
 * getAttributeValues supplies the values in the order of ATTRIBUTES, and the three-string
 * constructor takes them back in that order, turning the direction text into a MessageDirection
 * again. resendMessage passes the stored key to MSAdmin for a retry.
 */
package com.sap.aii.af.service.administration.impl.message;

import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.MSAdmin;
import com.sap.engine.interfaces.messaging.spi.MSAdminFactory;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.persistence.Attribute;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.KeyAttribute;
import com.sap.aii.af.service.persistence.Persistable;
import com.sap.aii.af.service.trace.Trace;

import java.sql.Types;

public class StoppedMessageInfo implements Persistable
{
    private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/message/StoppedMessageInfo.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    private String channelId_;

    private MessageKey msgKey_;

    private static final String TABLE_NAME = "XI_AF_ADM_MSG_STOP";

    /**
     * All three columns are key attributes, so only the three values together identify a row. The
     * declared lengths are 32, 119 and 8 characters.
     */
    private static final Attribute[] ATTRIBUTES = new Attribute[]
    { new KeyAttribute("CHANNEL_ID", String.class, Types.VARCHAR, 32),
            new KeyAttribute("MSG_ID", String.class, Types.VARCHAR, 119),
            new KeyAttribute("MSG_DIRECTION", String.class, Types.VARCHAR, 8) };

    /**
     * Must stay below the ATTRIBUTES declaration, because static initializers run in text order;
     * placed above it, the registration would receive a null array.
     */
    static
    {
        registerWithPersistence();
    }

    /**
     * Construct
     */
    public StoppedMessageInfo(Channel channel, MessageKey messageId)
    {
        // Stores the direction as its toString text. The other constructor parses that text back
        // with MessageDirection.valueOf, so the round trip depends on valueOf accepting what
        // toString produced.
        this(channel.getObjectId(), messageId.getMessageId(), messageId.getDirection().toString());
    }

    /**
     * Resend the saved message to the MPL
     * 
     * @throws MessagingException
     *             If the message is invalid or the MPL is unavailable
     */
    protected void resendMessage() throws MessagingException
    {
        final String SIGNATURE = "resendMessage()";

        TRACE.entering(SIGNATURE);

        TRACE.infoT(SIGNATURE,
                "Scheduling message {0} for re-delivery for channel {1}, which has just been started", new Object[]
                { msgKey_, channelId_ });

        // The admin interface is fetched on each call, and retryMessage receives only the key,
        // since no message content is kept in this record.
        final MSAdmin msAdmin = MSAdminFactory.getMSAdmin();

        msAdmin.retryMessage(msgKey_);

        TRACE.infoT(SIGNATURE, "Message resent");

        TRACE.exiting(SIGNATURE);
    }

    /**
     * @see com.sap.aii.af.service.persistence.Persistable#getTableName()
     */
    public String getTableName()
    {
        return TABLE_NAME;
    }

    /**
     * @see com.sap.aii.af.service.persistence.Persistable#getDeclaredAttributes()
     */
    public Attribute[] getDeclaredAttributes()
    {
        return ATTRIBUTES;
    }

    /**
     * @see com.sap.aii.af.service.persistence.Persistable#getAttributeValues()
     */
    public Object[] getAttributeValues()
    {
        // A new array on each call, in the same order as ATTRIBUTES and as the three-string
        // constructor's parameters.
        return new Object[]
        { channelId_, msgKey_.getMessageId(), msgKey_.getDirection().toString() };
    }

    /**
     * Gets the channel ID for which this message has to be resent
     */
    public String getChannelId()
    {
        return channelId_;
    }

    /**
     * Returns the message key.
     */
    public MessageKey getMessageKey()
    {
        return msgKey_;
    }

    private static void registerWithPersistence()
    {
        GenericPersistence.getInstance().registerObjectType(StoppedMessageInfo.class, TABLE_NAME, ATTRIBUTES);
    }

    /*
     * Constructor from the persisted attribute values
     */
    public StoppedMessageInfo(String channelId, String messageId, String direction)
    {
        channelId_ = channelId;
        // Rebuilds the key from the stored strings; a direction text that valueOf does not accept
        // makes construction fail.
        msgKey_ = new MessageKey(messageId, MessageDirection.valueOf(direction));
    }
}

package com.sap.aii.af.service.auditlog;

import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.aii.af.service.trace.Trace;

import java.io.Serializable;

/**
 * Class AuditMessageKey implements a means of composing a MessageKey
 * and providing utility methods for such instances.
 * 
 */
public final class AuditMessageKey implements Serializable
{
    public final static String VERSION_ID =
      "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/auditlog/AuditMessageKey.java#1 $";

    private final static Trace TRACE = new Trace(VERSION_ID);
    /**
     * Cached hash; -1 means not computed. The fields never change after construction, so caching
     * is consistent.
     */
    private int hashCode = -1;

    private String messageId;
    private AuditDirection direction;

    /**
     * Construct a new AuditMessageKey instance from a MessageKey instance.
     * @param messageKey - MessageKey instance
     */
    public AuditMessageKey(MessageKey messageKey)
    {
        final String SIGNATURE = "AuditMessageKey(MessageKey)";
        TRACE.entering(SIGNATURE, new Object[]{messageKey});
        this.messageId = messageKey.getMessageId();
        // Any direction other than INBOUND, including null, becomes OUTBOUND.
        if (messageKey.getDirection() == MessageDirection.INBOUND)
        {
            this.direction = AuditDirection.INBOUND;
        }
        else
        {
            this.direction = AuditDirection.OUTBOUND;
        }
        TRACE.exiting(SIGNATURE);
    } // end AuditMessageKey(MessageKey)

    /**
     * Construct a new AuditMessageKey instance from a messageId and an
     * AuditDirection.
     * @param messageId, String
     * @param direction, AuditDirection
     */
    public AuditMessageKey(String messageId, AuditDirection direction)
    {
        final String SIGNATURE = "AuditMessageKey(String, AuditDirection)";
        TRACE.entering(SIGNATURE, new Object[]{messageId, direction});
        this.messageId = messageId;
        this.direction = direction;
        TRACE.exiting(SIGNATURE);
    } // end AuditMessageKey(String, AuditDirection)

    /**
     * Return a MessageKey instance representing 'this' AuditMessageKey.
     */
    public MessageKey getMessageKey()
    {
        final String SIGNATURE = "getMessageKey()";
        TRACE.entering(SIGNATURE);
        MessageDirection msgDirection = null;
        // Identity comparison relies on readResolve keeping the shared instances; a null direction
        // maps to OUTBOUND.
        if (direction == AuditDirection.INBOUND)
        {
            msgDirection = MessageDirection.INBOUND;
        }
        else
        {
             msgDirection = MessageDirection.OUTBOUND;
        }
        // A new MessageKey is built on every call.
        MessageKey messageKey = new MessageKey(messageId, msgDirection);
        TRACE.exiting(SIGNATURE, messageKey);
        return messageKey;
    } // end AuditMessageKey.getMessageKey()
    
    /**
     * Return the messageID of the message audited.
     * @return String 
     */
    public String getMessageId()
    {
        final String SIGNATURE = "getMessageId()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, messageId);
        return messageId;
    } // end AuditMessageKey.getMessageId()
    
    /**
     * Return the direction of the message audited.
     * @return AuditDirection 
     */
    public AuditDirection getDirection()
    {
        final String SIGNATURE = "getDirection()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, direction);
        return direction;
    } // end AuditMessageKey.getDirection()


    /**
     * Return the String representation of 'this' instance
     */
    public String toString()
    {
        // Throws NullPointerException if direction is null, which only the (String,
        // AuditDirection) constructor allows.
        return messageId + "(" + direction.toString() + ")";
    } // end AuditMessageKey.toString()

    /**
     * Return true if this instance is equal to the passed in instance.
     * @return boolean true if equals
     */
    public boolean equals(Object obj)
    {
        final String SIGNATURE = "equals(Object)";
        TRACE.entering(SIGNATURE, new Object[]{obj});
        boolean isEqual;
        if (obj == this)
        {
            isEqual = true;
        }
        else if (!(obj instanceof AuditMessageKey))
        {
            isEqual = false;
        }
        else
        {
            AuditMessageKey md = (AuditMessageKey) obj;
            // A null messageId or direction here throws NullPointerException, although hashCode
            // tolerates both.
            isEqual = (messageId.equals(md.getMessageId()) &&
                       direction.equals(md.getDirection()));
        }
        TRACE.exiting(SIGNATURE, isEqual? Boolean.TRUE : Boolean.FALSE);
        return isEqual;
    } // end AuditMessageKey.equals()

    /**
     * Calculate the hashcode for 'this' instance.
     * @return int - the calculated hashcode
     */
    public int hashCode()
    {
        if (hashCode == -1)
        {
        	int h1 = (messageId != null ? messageId.hashCode() : 0);
       		int h2 = (direction != null ? direction.hashCode() : 0);
            // XOR of both parts; a null part contributes 0, so a key with both fields null hashes
            // to 0.
            hashCode = h1 ^ h2;
        }
        return hashCode;
    } // end AuditMessageKey.hashCode()
} // end AuditMessageKey.java

package com.sap.engine.messaging.impl.util;

import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;

import java.util.Iterator;

/**
 * Helpers of the messaging runtime that the adapters call.
 */
public final class Util {

    private Util() {
    }

    /**
     * @return the bytes of the message's main payload and of its attachments together
     */
    public static int getPayloadSize(TransportableMessage message) {
        int size = 0;
        Payload main = message.getMainPayload();
        if (main != null && main.getContent() != null) {
            size += main.getContent().length;
        }
        for (Iterator it = message.getAttachmentIterator(); it != null && it.hasNext();) {
            Payload attachment = (Payload) it.next();
            if (attachment != main && attachment.getContent() != null) {
                size += attachment.getContent().length;
            }
        }
        return size;
    }
}

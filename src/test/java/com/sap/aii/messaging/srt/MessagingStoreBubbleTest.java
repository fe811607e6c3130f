/*
 * Gives a StoreBubble a store handle whose store always throws, and a successor that records being
 * called. It then checks that onMessage passes the BubbleException out and that the successor is
 * not reached.
 */
package com.sap.aii.messaging.srt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.aii.messaging.mo.MessageContext;
import com.sap.guid.IGUID;

import org.junit.jupiter.api.Test;

/** The store step of a bubble chain, with a store that fails and no exception handler. */
class MessagingStoreBubbleTest {

    @Test
    void failedStoreIsReportedAndNotForwarded() {
        // A one-element array lets the lambda set a flag, because captured locals must be
        // effectively final.
        boolean[] forwarded = {false};
        StoreBubble bubble = new StoreBubble();
        bubble.setStoreHandle(new MessageStoreHandle() {
            public IGUID store(MessageContext inmc) throws BubbleException {
                throw new BubbleException("store is full");
            }
            public MessageContext retrieve(IGUID mid) {
                return null;
            }
        });
        bubble.setSuccessor(inmc -> {
            forwarded[0] = true;
            return inmc;
        });

        assertThrows(BubbleException.class, () -> bubble.onMessage(new MessageContext()));
        assertFalse(forwarded[0]);
    }
}

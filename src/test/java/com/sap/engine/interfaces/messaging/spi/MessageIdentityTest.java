/*
 * Checks how messages are identified: a message key's text form parses back to an equal key, a
 * message's serialization context joins protocol, direction and sequence id with underscores and
 * parses back, and a clone gets its own addressing and properties while keeping an equal key. Test
 * messages are anonymous subclasses whose protocol is passed in.
 */
package com.sap.engine.interfaces.messaging.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import org.junit.jupiter.api.Test;

/** How messages are told apart: message keys, EOIO serialization contexts, clones. */
class MessageIdentityTest {

    private static AbstractMessage message(String protocol) throws Exception {
        // Every message built here has the same parties, services and action, an outbound key and
        // sequence SEQ_1; only the protocol varies.
        AbstractMessage m = new AbstractMessage(new Party("P1"), new Party("P2"), new Service("S1"),
                new Service("S2"), new Action("Order", "urn:test")) {
            public String getProtocol() {
                return protocol;
            }
        };
        m.setMessageKey(new MessageKey("4711-abc", MessageDirection.OUTBOUND));
        m.setSequenceId("SEQ_1");
        return m;
    }

    @Test
    void messageKeyIsReadBackFromItsText() {
        MessageKey key = new MessageKey("a(b)-1", MessageDirection.INBOUND);
        // The id contains parentheses and a dash, and the key still reads back equal from its own
        // toString.
        assertEquals(key, MessageKey.getMessageKeyFromMessageKeyString(key.toString()));
        // Text without a direction part is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> MessageKey.getMessageKeyFromMessageKeyString("no-direction"));
    }

    @Test
    void serializationContextJoinsProtocolDirectionAndSequence() throws Exception {
        SerializationContext sc = message("XI").getSerializationContextDefinition();
        // Worked: protocol XI, direction OUTBOUND and sequence SEQ_1 give XI_OUTBOUND_SEQ_1.
        assertEquals("XI_OUTBOUND_SEQ_1", sc.getContextValue());

        SerializationContextImpl parsed = new SerializationContextImpl();
        parsed.parseFromString(sc.getContextValue());
        // Entry 0 holds the protocol and entry 2 the sequence id; the middle entry is not checked
        // by value, but the rebuilt context must equal the original text.
        assertEquals("XI", parsed.getContextEntries()[0].getFieldValue());
        assertEquals("SEQ_1", parsed.getContextEntries()[2].getFieldValue());
        assertEquals(sc.getContextValue(), parsed.getContextValue());

        // A value with only one part can't fill the three entries and throws MessagingException.
        assertThrows(MessagingException.class, () -> parsed.parseFromString("XI"));
    }

    @Test
    void cloneHasItsOwnAddressing() throws Exception {
        AbstractMessage m = message("XI");
        AbstractMessage c = (AbstractMessage) m.clone();
        // Changing the clone's receiver must leave the original's at P2, and the clone's
        // properties object must be a different one.
        c.setToParty(new Party("Other"));

        assertEquals("P2", m.getToParty().getName());
        assertNotSame(m.getMessageProperties(), c.getMessageProperties());
        assertEquals(m.getMessageKey(), c.getMessageKey());
    }
}

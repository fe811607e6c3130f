package com.sap.aii.messaging.mo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** Message objects of the older message model and their namespace handling. */
class MessagingMessageObjectTest {

    @Test
    void reboundPrefixNoLongerMapsBackToOldUri() {
        NamespaceContext context = new NamespaceContext();
        context.setBinding("p", "urn:test:first");
        context.setBinding("p", "urn:test:second");

        assertNull(context.mapURIToPrefix("urn:test:first"));
        assertEquals("p", context.mapURIToPrefix("urn:test:second"));
    }
}

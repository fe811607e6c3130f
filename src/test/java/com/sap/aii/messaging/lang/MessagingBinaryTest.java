/*
 * Checks that decoding Base64 from a byte array skips a leading byte order mark placed before the
 * encoded characters.
 */
package com.sap.aii.messaging.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Decoding Base64 from bytes. */
class MessagingBinaryTest {

    @Test
    void base64BytesWithLeadingByteOrderMarkDecode() throws Exception {
        // Four Base64 characters encode three bytes, which matches the three-character result.
        byte[] encoded = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'Q', 'U', 'J', 'D'};

        assertEquals("ABC", new Binary(encoded, Binary.CODING_BASE64).toString("US-ASCII"));
    }
}

package com.sap.aii.adapter.as2.ra.api.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Leading line breaks of a decrypted or decompressed AS2 content are stripped, and nothing else.
 */
class AS2SecUtilsTest {

    @Test
    void contentWhoseFirstLineIsOneCharacterLongKeepsAllItsBytes() {
        // A one-character first line followed by CRLF must not be taken for a leading line break,
        // so the expected bytes equal the input.
        byte[] data = "A\r\nB".getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals("A\r\nB".getBytes(StandardCharsets.US_ASCII), SecUtils.removeCRLF(data));
    }
}

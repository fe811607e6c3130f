package com.sap.aii.af.sdk.xi.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

/** Base64 text with padding is decoded to the bytes it encodes. */
class SdkBase64InputStreamTest {

    private static Base64InputStream stream(String text) {
        return new Base64InputStream(new ByteArrayInputStream(text.getBytes()));
    }

    @Test
    void paddedWordIsReadByteByByte() throws Exception {
        // Two four-character groups. The second ends in one pad character, so it carries only two
        // bytes, giving five bytes in all.
        Base64InputStream in = stream("YWJj" + "ZGU=");
        StringBuilder back = new StringBuilder();
        for (int b; (b = in.read()) >= 0; ) {
            back.append((char) b);
        }
        assertEquals("abcde", back.toString());
    }

    @Test
    void paddedWordSplitOverTwoArrayReads() throws Exception {
        // One padded group yields two bytes. A one-byte read must keep the second byte for the
        // next call instead of dropping it.
        Base64InputStream in = stream("ZGU=");
        byte[] first = new byte[1];
        byte[] second = new byte[1];
        assertEquals(1, in.read(first, 0, 1));
        assertEquals(1, in.read(second, 0, 1));
        assertArrayEquals(new byte[] {'d', 'e'}, new byte[] {first[0], second[0]});
    }
}

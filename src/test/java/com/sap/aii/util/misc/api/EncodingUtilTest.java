/*
 * Checks that the encoding read from an XML declaration ends at its closing quote even when a
 * standalone attribute follows, and that a null encoding name is reported as unsupported.
 */
package com.sap.aii.util.misc.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class EncodingUtilTest {

    @Test
    void theDeclaredEncodingEndsAtItsClosingQuote() {
        byte[] xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?><a/>"
                .getBytes(StandardCharsets.ISO_8859_1);

        // The expected value is exactly the text between the quotes after encoding=, without the
        // standalone attribute that follows it.
        assertEquals("ISO-8859-1", EncodingUtil.getEncodingOfXml(xml));
    }

    @Test
    void nullEncodingNameIsUnsupported() {
        assertFalse(EncodingUtil.isEncodingSupported(null));
    }
}

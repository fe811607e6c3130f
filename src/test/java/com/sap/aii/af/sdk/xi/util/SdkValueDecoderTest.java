/*
 * Checks ValueDecoder.decode on ampersands. A complete reference is replaced once, so "&amp;lt;"
 * becomes "&lt;", while a bare "&" is kept as it is.
 */
package com.sap.aii.af.sdk.xi.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Decoding character references in text. */
class SdkValueDecoderTest {

    @Test
    void bareAmpersandBeforeSemicolonIsKept() {
        assertEquals("Smith & Sons; &lt; x", new ValueDecoder().decode("Smith & Sons; &amp;lt; x"));
    }

    @Test
    void ampersandWithoutSemicolonIsKept() {
        assertEquals("R&D", new ValueDecoder().decode("R&D"));
    }
}

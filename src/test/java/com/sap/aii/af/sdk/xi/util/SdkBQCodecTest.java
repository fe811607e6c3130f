package com.sap.aii.af.sdk.xi.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Encoded words of a mail header are decoded. */
class SdkBQCodecTest {

    @Test
    void quotedWordStartingWithEscapeIsDecoded() throws Exception {
        // The encoded text begins with an =XX escape rather than a plain character, and must still
        // decode.
        assertEquals("\u00e4rger", BQCodec.decode("=?ISO-8859-1?Q?=E4rger?="));
    }
}

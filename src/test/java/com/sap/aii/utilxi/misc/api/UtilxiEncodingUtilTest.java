package com.sap.aii.utilxi.misc.api;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * An encoding name that is no encoding is answered as unsupported.
 */
class UtilxiEncodingUtilTest {

    @Test
    void nullEncodingNameIsUnsupported() {
        assertFalse(EncodingUtil.isEncodingSupported(null));
    }
}

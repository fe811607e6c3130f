package com.sap.aii.utilxi.misc.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * A byte order mark is added to UTF-16 data only where the byte order can be read.
 */
class UtilxiEncodingUtilTest {

    @Test
    void shortPlainUtf16DataIsLeftAsItIs() {
        // Empty and two-byte input both come back equal to the input, with no mark added.
        byte[] empty = new byte[0];
        byte[] two = {0x00, 0x3C};
        assertArrayEquals(empty, EncodingUtil.addBOMforUTF16BEorUTF16LE(empty, "UTF-16"));
        assertArrayEquals(two, EncodingUtil.addBOMforUTF16BEorUTF16LE(two, "UTF-16"));
    }

    @Test
    void nullEncodingNameIsUnsupported() {
        assertFalse(EncodingUtil.isEncodingSupported(null));
    }
}

// Stands in for the application server's Base64 encoder of its XML library: java.util.Base64.
package com.sap.engine.lib.xml.util;

import java.util.Arrays;

public final class BASE64Encoder {

    private BASE64Encoder() {
    }

    /** encodes the first length bytes */
    public static byte[] encode(byte[] data, int length) {
        return java.util.Base64.getEncoder().encode(length == data.length ? data : Arrays.copyOf(data, length));
    }

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}

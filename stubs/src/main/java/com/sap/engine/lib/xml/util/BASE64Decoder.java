// Stands in for the application server's Base64 decoder of its XML library: java.util.Base64
// (line breaks and other whitespace are skipped).
package com.sap.engine.lib.xml.util;

public final class BASE64Decoder {

    private BASE64Decoder() {
    }

    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}

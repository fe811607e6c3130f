// Stands in for the application server's Base64 codec: java.util.Base64 (MIME line breaks on
// encoding, line breaks ignored on decoding).
package com.sap.engine.lib.security;

public final class Base64 {

    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getMimeEncoder().encode(data);
    }

    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}

package com.sap.aii.util.base64.api;

/**
 * Base64 encoding (RFC 2045 alphabet) of byte arrays into strings and back, as used for
 * binary values carried in text (HMI messages, property values, HTTP basic authentication).
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * Encodes the bytes into a Base64 string without line breaks.
     */
    public static String encode(byte[] data) {
        // Standard alphabet with '=' padding. A null array throws NullPointerException.
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Decodes a Base64 string; line breaks and other white space in the text are ignored.
     */
    public static byte[] decode(String data) {
        // The MIME decoder skips characters outside the alphabet instead of failing.
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}

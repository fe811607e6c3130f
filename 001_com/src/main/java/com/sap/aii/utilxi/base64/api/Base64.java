package com.sap.aii.utilxi.base64.api;

import java.nio.ByteBuffer;

/**
 * Base64 encoding and decoding (RFC 2045 alphabet, with '=' padding).
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * Encodes bytes into a Base64 text without line breaks.
     * @param data the bytes
     * @return the Base64 text
     */
    public static String encode(byte[] data) {
        // The basic encoder pads with '=' and inserts no line breaks.
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Encodes bytes into a Base64 text broken into lines of at most the given
     * length (separated by "\n"); a length of 0 or less gives one line.
     * @param data the bytes
     * @param lineLength maximum characters of a line
     * @return the Base64 text
     */
    public static String encode(byte[] data, int lineLength) {
        String s = encode(data);
        if (lineLength <= 0 || s.length() <= lineLength) {
            return s;
        }
        // The capacity is the text plus one '\n' per full line, plus one spare. For example, 10
        // characters at length 4 give 13, and the text needs 12.
        StringBuilder sb = new StringBuilder(s.length() + s.length() / lineLength + 1);
        for (int i = 0; i < s.length(); i += lineLength) {
            // The separator goes before every line but the first, so the text never ends in a line
            // break.
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(s, i, Math.min(s.length(), i + lineLength));
        }
        return sb.toString();
    }

    /**
     * Encodes len bytes of in from inOff into out from outOff. The last group
     * is padded with '=' if len is not a multiple of three.
     * @param in source bytes
     * @param inOff first byte to encode
     * @param len number of bytes to encode
     * @param out target characters
     * @param outOff first character to write
     * @return number of characters written
     */
    public static int encode(byte[] in, int inOff, int len, char[] out, int outOff) {
        ByteBuffer encoded = java.util.Base64.getEncoder().encode(ByteBuffer.wrap(in, inOff, len));
        int n = encoded.remaining();
        for (int k = 0; k < n; k++) {
            // Base64 output is ASCII, so casting each byte to char keeps it unchanged. out must
            // have room for n characters from outOff, for example 4 for 1 to 3 bytes.
            out[outOff + k] = (char) encoded.get();
        }
        return n;
    }

    /**
     * Decodes a Base64 text; line breaks and other characters outside the
     * alphabet are skipped.
     * @param data the Base64 text
     * @return the bytes
     */
    public static byte[] decode(String data) {
        // The MIME decoder accepts the line breaks that encode(data, lineLength) inserts.
        return java.util.Base64.getMimeDecoder().decode(data);
    }

    /**
     * Decodes Base64 bytes; line breaks and other characters outside the
     * alphabet are skipped.
     * @param data the Base64 text as ASCII bytes
     * @return the bytes
     */
    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}

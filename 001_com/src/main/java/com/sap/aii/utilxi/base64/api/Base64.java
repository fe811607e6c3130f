package com.sap.aii.utilxi.base64.api;

/**
 * Base64 encoding and decoding (RFC 2045 alphabet, with '=' padding).
 */
public final class Base64 {

    private static final char[] ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private Base64() {
    }

    /**
     * Encodes bytes into a Base64 text without line breaks.
     * @param data the bytes
     * @return the Base64 text
     */
    public static String encode(byte[] data) {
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
        StringBuilder sb = new StringBuilder(s.length() + s.length() / lineLength + 1);
        for (int i = 0; i < s.length(); i += lineLength) {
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
        int o = outOff;
        int end = inOff + len;
        int i = inOff;
        for (; i + 2 < end; i += 3) {
            int v = ((in[i] & 0xff) << 16) | ((in[i + 1] & 0xff) << 8) | (in[i + 2] & 0xff);
            out[o++] = ALPHABET[(v >>> 18) & 0x3f];
            out[o++] = ALPHABET[(v >>> 12) & 0x3f];
            out[o++] = ALPHABET[(v >>> 6) & 0x3f];
            out[o++] = ALPHABET[v & 0x3f];
        }
        int rest = end - i;
        if (rest == 1) {
            int v = (in[i] & 0xff) << 16;
            out[o++] = ALPHABET[(v >>> 18) & 0x3f];
            out[o++] = ALPHABET[(v >>> 12) & 0x3f];
            out[o++] = '=';
            out[o++] = '=';
        }
        else if (rest == 2) {
            int v = ((in[i] & 0xff) << 16) | ((in[i + 1] & 0xff) << 8);
            out[o++] = ALPHABET[(v >>> 18) & 0x3f];
            out[o++] = ALPHABET[(v >>> 12) & 0x3f];
            out[o++] = ALPHABET[(v >>> 6) & 0x3f];
            out[o++] = '=';
        }
        return o - outOff;
    }

    /**
     * Decodes a Base64 text; line breaks and other characters outside the
     * alphabet are skipped.
     * @param data the Base64 text
     * @return the bytes
     */
    public static byte[] decode(String data) {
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

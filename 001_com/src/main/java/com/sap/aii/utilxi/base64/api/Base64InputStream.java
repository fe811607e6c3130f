package com.sap.aii.utilxi.base64.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Reads the bytes a Base64 text stands for, the counterpart of
 * {@link Base64OutputStream}. Characters outside the Base64 alphabet (line
 * breaks, blanks) are skipped; '=' ends the data.
 */
public class Base64InputStream extends InputStream {

    private final Reader in;
    private final int[] quad = new int[4];
    private final byte[] out = new byte[3];
    private int outLen = 0;
    private int outPos = 0;
    private boolean eof = false;

    /**
     * @param in the Base64 text
     */
    public Base64InputStream(Reader in) {
        this.in = in;
    }

    /**
     * Gives the 6-bit value of a Base64 character, or -1 for any other character, which fill
     * skips.
     */
    private static int value(int c) {
        if (c >= 'A' && c <= 'Z') return c - 'A';
        if (c >= 'a' && c <= 'z') return c - 'a' + 26;
        if (c >= '0' && c <= '9') return c - '0' + 52;
        if (c == '+') return 62;
        if (c == '/') return 63;
        return -1;
    }

    /** Decodes the next group of up to four characters; false at the end. */
    private boolean fill() throws IOException {
        if (eof) {
            return false;
        }
        int n = 0;
        while (n < 4) {
            int c = in.read();
            // Once eof is set, no character after '=' is ever read.
            if (c == -1 || c == '=') {
                eof = true;
                break;
            }
            int v = value(c);
            if (v >= 0) {
                quad[n++] = v;
            }
        }
        // A single leftover character carries only 6 bits, less than a byte, so it yields nothing.
        if (n < 2) {
            return false;
        }
        int bits = (quad[0] << 18) | (quad[1] << 12) | ((n > 2 ? quad[2] : 0) << 6) | (n > 3 ? quad[3] : 0);
        out[0] = (byte) (bits >> 16);
        out[1] = (byte) (bits >> 8);
        out[2] = (byte) bits;
        // Each character gives 6 bits, so 2 characters give 1 byte, 3 give 2 and 4 give 3.
        outLen = n - 1;
        outPos = 0;
        return true;
    }

    public int read() throws IOException {
        if (outPos >= outLen && !fill()) {
            return -1;
        }
        // Masking returns the byte as 0 to 255, leaving -1 for the end.
        return out[outPos++] & 0xff;
    }

    public void close() throws IOException {
        in.close();
    }
}

/*
 * Encodes the bytes written through it as Base64 and passes the text on to the wrapped stream.
 * Input bytes are gathered three at a time in iword. writeWord turns each group into four
 * characters, stages them in obuffer, adds CR LF after every 76 characters when forcelb is set,
 * and passes the buffer on once it holds 512 bytes or more. A trailing group of one or two bytes
 * waits until finish or close pads it with '='.
 */
package com.sap.aii.messaging.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends FilterOutputStream {

    private final static int LINE_LENGTH = 76;
    private final static int BUFFER_LENGTH = 512;
    private boolean forcelb;
    private int colpos;
    private int[] iword = new int[3];
    private byte[] oword = new byte[4];
    /**
     * Sized so that one group plus a line break always fits after obpos was last below 512: at
     * most 511 + 4 + 2 = 517 bytes.
     */
    private byte[] obuffer = new byte[BUFFER_LENGTH + 4 + HARD_LINEBREAK.length];
    private int iwpos;
    private int obpos;
    private boolean closed;
    private static byte[] ftable = new byte[64];

    static {
        int j = 0;
        for (byte i = 'A'; i <= 'Z'; ++i) {
            ftable[j++] = i;
        }
        for (byte i = 'a'; i <= 'z'; ++i) {
            ftable[j++] = i;
        }
        for (byte i = '0'; i <= '9'; ++i) {
            ftable[j++] = i;
        }
        ftable[j++] = (byte)'+';
        ftable[j++] = (byte)'/';
    }

    /**
     * Line breaks are forced by default.
     */
    public Base64OutputStream(OutputStream out) {
        this(out, true);
    }  

    public Base64OutputStream(OutputStream out, boolean forcelb) {
        super(out);
        this.forcelb = forcelb;
    }

    /**
     * Pads any pending partial group and writes out the staged bytes, but does not flush the
     * wrapped stream.
     */
    public void finish() throws IOException {
        writeWord();
        if (obpos > 0) {
          out.write(obuffer, 0, obpos);
        }
        obpos = 0;
    }

    public void write(int b) throws IOException {
        byte[] bb = new byte[1];
        bb[0] = (byte)(b & 0xff);
        write(bb, 0, 1);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        if (closed) {
            throw new IOException("stream closed");
        }
        // Any negative operand makes the OR negative, and so does an overflowing off + len. For
        // example, off 2 and len 3 on a 4-byte array give 4 - 5 = -1, which throws.
        if ((off | len | (off + len) | (b.length - (off + len))) < 0) {
            throw new IndexOutOfBoundsException();
        }
        // First completes a group left over from an earlier call, so that groups can span calls.
        if (iwpos > 0) {
            for (; len-- > 0;) {
                iword[iwpos++] = b[off++] & 0xff;
                if (iwpos == 3) {
                    break;
                }
            }
            if (iwpos == 3) {
                writeWord();
            }
        }
        while (len >= 3) {
            iword[iwpos++] = b[off++] & 0xff;
            iword[iwpos++] = b[off++] & 0xff;
            iword[iwpos++] = b[off++] & 0xff;
            writeWord();
            len -= 3;
        }
        for (; len-- > 0;) {
            iword[iwpos++] = b[off++] & 0xff;
        }
    }

    private void writeWord() throws IOException {
        if (iwpos == 0) {
            return;
        }
        // For example, bytes 77, 97 and 110 split into the sextets 19, 22, 5 and 46, giving
        // "TWFu". A lone 77 gives 19 and 16, giving "TQ==".
        oword[0] = ftable[(iword[0] >> 2) & 0x3f];
        if (iwpos == 1) {
            oword[1] = ftable[(iword[0] << 4) & 0x3f];
            oword[2] = (byte)'=';
            oword[3] = (byte)'=';
        }
        else if (iwpos == 2) {
            oword[1] = ftable[((iword[0] << 4) | (iword[1] >> 4)) & 0x3f];
            oword[2] = ftable[(iword[1] << 2) & 0x3f];
            oword[3] = (byte)'=';
        }
        else {
            oword[1] = ftable[((iword[0] << 4) | (iword[1] >> 4)) & 0x3f];
            oword[2] = ftable[((iword[1] << 2) | (iword[2] >> 6)) & 0x3f];
            oword[3] = ftable[iword[2] & 0x3f];
        }
        System.arraycopy(oword, 0, obuffer, obpos, 4);
        obpos += 4;
        iwpos = 0;

        colpos += 4;
        // colpos grows in steps of 4, so it reaches exactly 76 after 19 groups.
        if (forcelb && colpos == LINE_LENGTH) {
            System.arraycopy(HARD_LINEBREAK, 0, obuffer, obpos, HARD_LINEBREAK.length);
            obpos += HARD_LINEBREAK.length;
            colpos = 0;                
        }        
        if (obpos >= BUFFER_LENGTH) {
            out.write(obuffer, 0, obpos);
            obpos = 0;
        }
    }

    /**
     * A second call does nothing.
     */
    public void close() throws IOException {
        if (!closed) {
            finish();
            out.close();
            closed = true;
        }
    }
    
    private final static byte[] HARD_LINEBREAK = new byte[] {'\r', '\n'};    
}

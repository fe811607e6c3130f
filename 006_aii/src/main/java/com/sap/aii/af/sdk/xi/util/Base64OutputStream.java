package com.sap.aii.af.sdk.xi.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The <CODE>Base64OutputStream</CODE> writes the binary octet stream that is written to it to the underlying output
 * stream with the Radix 64 encoding rule applied.
 * <P/>
 * The encoding rule is the one used in the MIME context (RFC 2045). <BR/>
 * Assuming that a,b and c are three consecutive octets of an octetstream, the translation is as follows:
 * 
 * <OL>
 * <LI>The bit series is formed <code>a<sub>7</sub>-a<sub>0</sub>b<sub>7</sub>-b<sub>0</sub>c<sub>7</sub>-c<sub>0</sub></code>.</LI>
 * <LI>The bit series is split into four groups of six bits, starting with the most significant bits.</LI>
 * <LI>Each group (value 0-63) is transformed to a Radix 64 encoding character: 0-25 => 'A'-'Z', 26-51 => 'a'-'z',
 * 52-61 => '0'-'9', 62 => '+', 63 => '/'.</LI>
 * <LI>If the octets of the last triple are incomplete, since the length of the octetstream was not dividable by
 * 3, a corresponding number of "=" is added. <br>
 * length%3 = 1 ==> two "==" length%3 = 2 ==> one "="</LI>
 * <LI>Furthermore, after <code>LINE_LENGTH</CODE> Radix 64 characters a CR LF line termination is inserted.</LI>
 * </OL>
 * <P/>
 * <B>CAUTION</B>: According to the MIME RFC 2045 the line-length should not exceed LINE_LENGTH. The insertion of
 * line breaks can be switched off.
 */
public class Base64OutputStream extends FilterOutputStream {

    /**
     * The number of encoded characters after which a line break is inserted.
     */
    private final static int LINE_LENGTH = 76;

    /**
     * The internal buffer is written out once it holds at least this many bytes
     */
    private final static int BUFFER_LENGTH = 512;

    // flags //////////////////////////////////////////////////////////////////
    /**
     * remember if forced linebreaks are wanted
     */
    private boolean forcelb;

    /**
     * columnposition: calculate the number of characters written to a line
     */
    private int colpos;

    // helpfields //////////////////////////////////////////////////////////////
    /**
     * charactertransform
     */
    private int[] iword = new int[3];

    /**
     * charactertransform
     */
    private byte[] oword = new byte[4];

    /**
     * internal writingbuffer
     */
    private byte[] obuffer = new byte[BUFFER_LENGTH + 4 + HARD_LINEBREAK.length];

    /**
     * position in iword
     */
    private int iwpos;

    /**
     * position in obuffer
     */
    private int obpos;

    /**
     * is the stream closed?
     */
    private boolean closed;

    // tables //////////////////////////////////////////////////////////////
    /**
     * forward transformationtables
     */
    private static byte[] ftable = new byte[64];

    /**
     * CR LF line termination
     */
    private final static byte[] HARD_LINEBREAK = new byte[] { (byte) '\r', (byte) '\n' };

    static {
        // ftable index equals the 6-bit value: 0-25 'A'-'Z', 26-51 'a'-'z', 52-61 '0'-'9'.
        byte i;
        int j = 0;

        for (i = (byte) 'A'; i <= (byte) 'Z'; i++) {
            ftable[j++] = i;
        }

        for (i = (byte) 'a'; i <= (byte) 'z'; i++) {
            ftable[j++] = i;
        }

        for (i = (byte) '0'; i <= (byte) '9'; i++) {
            ftable[j++] = i;
        }

        // Indices 62 and 63.
        ftable[j++] = (byte) '+';
        ftable[j++] = (byte) '/';

    }

    ////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////

    /**
     * Creates a Base64OutputStream writing to the stream <CODE>outputStream</CODE>. Line breaks are inserted also.
     * 
     * @param outputStream
     *            The outputStream which receives the encoded data
     */
    public Base64OutputStream(OutputStream outputStream) {
        this(outputStream, true);
    }

    /**
     * Creates a Base64OutputStream writing to the stream <CODE>outputStream</CODE> with or without hard line breaks.
     * 
     * @param outputStream
     *            The outputStream which receives the encoded data
     * @param forceLineBreaks
     *            enable/disable forced linebreaks
     */
    public Base64OutputStream(OutputStream outputStream, boolean forceLineBreaks) {
        super(outputStream);
        this.forcelb = forceLineBreaks;
    } // constructor

    ////////////////////////////////////////////////////////////////////////
    // Public & protected methods      
    ////////////////////////////////////////////////////////////////////////

    /**
     * This method finishes a Base64 transformation by encoding the pending bytes, padding with "=" if necessary,
     * writing the internal buffer to the underlying stream and resetting the buffer index to zero.
     * @throws IOException 
     */
    public void finish() throws IOException {
        // Any pending 1 or 2 bytes are emitted with padding here, so finish belongs after the last
        // byte of the data. The underlying stream is written but not flushed.
        writeWord();

        if (obpos > 0) {
            out.write(obuffer, 0, obpos);
        }
        obpos = 0;
    } // finish

    /*
        Writes one octet to the stream. The low eight bits of b define the octet.
     */
    @Override
    public void write(int b) throws IOException {
        // A single byte goes through the array path, so the closed check and the word assembly
        // happen in one place.
        byte[] bb = new byte[1];

        bb[0] = (byte) (b & 0xFF);

        write(bb, 0, 1);
    }

    /*
     * Writes len octets of b, starting at off, to the stream.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (closed) {
            throw new IOException("stream closed");
        }

        // A negative off, len or off+len, or a range running past the end of b, makes at least one
        // operand negative, so the OR of all four is negative. This also catches off+len
        // overflowing int.
        if ((off | len | (off + len) | (b.length - (off + len))) < 0) {
            throw new IndexOutOfBoundsException();
        }

        // fill the word if not yet full. abort if enough
        if (iwpos > 0) {
            while (len-- > 0) {
                iword[iwpos++] = (b[off++] & 0xff);

                if (iwpos == 3) {
                    break;
                }
            }

            if (iwpos == 3) {
                writeWord();
            }
        }

        while (len >= 3) {
            iword[iwpos++] = (b[off++] & 0xff);
            iword[iwpos++] = (b[off++] & 0xff);
            iword[iwpos++] = (b[off++] & 0xff);

            len -= 3;

            writeWord();
        }

        // The last 1 or 2 bytes stay in iword until the next write or finish.
        while (len-- > 0) {
            iword[iwpos++] = (b[off++] & 0xff);
        }
    }

    /**
     * Encodes iword[0..iwpos-1] as four characters, padding with '=' when fewer than three bytes
     * are present. Example: "Ma" (0x4D, 0x61) gives sextets 19, 22, 4, which encode as "TWE=".
     */
    private void writeWord() throws IOException {
        // If the full word is empty keep the oword empty too and return
        if (iwpos == 0) {
            return;
        }

        oword[0] = ftable[(iword[0] >> 2) & 0x3f];

        if (iwpos == 1) {
            oword[1] = ftable[(iword[0] << 4) & 0x3f];
            oword[2] = (byte) '=';
            oword[3] = (byte) '=';
        } else if (iwpos == 2) {
            oword[1] = ftable[((iword[0] << 4) | (iword[1] >> 4)) & 0x3f];
            oword[2] = ftable[(iword[1] << 2) & 0x3f];
            oword[3] = (byte) '=';
        } else {
            oword[1] = ftable[((iword[0] << 4) | (iword[1] >> 4)) & 0x3f];
            oword[2] = ftable[((iword[1] << 2) | (iword[2] >> 6)) & 0x3f];
            oword[3] = ftable[iword[2] & 0x3f];
        }

        // obpos is always below BUFFER_LENGTH on entry, so four characters plus the line break
        // always fit in obuffer, which holds BUFFER_LENGTH + 6 bytes.
        System.arraycopy(oword, 0, obuffer, obpos, 4);

        obpos += 4;
        iwpos = 0;
        colpos += 4;

        // LINE_LENGTH is a multiple of 4, so colpos reaches it exactly after 19 words. The last
        // line gets no line break unless it ends exactly at 76 characters.
        if (forcelb && (colpos == LINE_LENGTH)) {
            System.arraycopy(HARD_LINEBREAK, 0, obuffer, obpos, HARD_LINEBREAK.length);

            obpos += HARD_LINEBREAK.length;
            colpos = 0;
        }

        // The buffer is handed on only once it holds at least BUFFER_LENGTH bytes; smaller amounts
        // wait for finish.
        if (obpos >= BUFFER_LENGTH) {
            out.write(obuffer, 0, obpos);

            obpos = 0;
        }
    }

    /*
     * Finishes and closes the outputStream.
     */
    @Override
    public void close() throws IOException {
        // only if not already closed
        if (!closed) {
            // closed is set only after finish and out.close return. If either throws, the stream
            // is still treated as open.
            finish();
            out.close();
            closed = true;
        }
    }

} // class Base64OutputStream
